package app.game2;

import com.cyvaren.jalvonor.MainGame;

import v1.b_2;

/**
 * Many fields below are plain reference copies of earlier fields, so they share one instance
 * rather than holding equal copies. A field may only name fields declared above it; moving one
 * below its source is an illegal forward reference and will not compile.
 */
public class ColorTheme {

    public static final b_2 primaryColor = new b_2(-683523329);
    public static final b_2 secondaryColor = new b_2(0xFF);
    public static final b_2 accentColor = new b_2(0xFF);
    public static final b_2 backgroundColor = b_2.e;
    /**
     * surfaceColor and surfaceDimColor are built from the same int but are two separate instances,
     * unlike the aliased fields.
     */
    public static final b_2 surfaceColor = new b_2(-837280001);
    public static final b_2 surfaceDimColor = new b_2(-837280001);

    public static final b_2 borderColor = new b_2(-1001277185);
    public static final b_2 textColor = new b_2(5156863);
    public static final b_2 hintColor = new b_2(10478591);
    public static final b_2 shadowColor = new b_2(626362752);
    public static final b_2 highlightColor = new b_2(11206477);

    public static final b_2 errorColor = new b_2(-1667794945);
    public static final b_2 warningColor = new b_2(-1001277185);
    /**
     * Start of a long alias chain: successColor, stoneShadowColor, buttonColor, panelColor,
     * dialogTextColor, captureColor, sliderColor, titleColor, whiteColor, frameColor, footerColor,
     * headerShadowColor and others all resolve to b_2.e. Go by the chain, not the field names.
     */
    public static final b_2 successColor = backgroundColor;

    public static final b_2 boardColor = new b_2(1f, 0.8f, 0f, 1f);
    public static final b_2 boardLineColor = new b_2(1f, 0.8f, 0.0f, 1f);
    public static final b_2 pitColor = new b_2(2144749055);
    public static final b_2 stoneColor = new b_2(1991791359);
    public static final b_2 stoneShadowColor = successColor;
    public static final b_2 stoneHighlightColor = stoneShadowColor;

    public static final b_2 buttonColor = stoneHighlightColor;
    public static final b_2 buttonPressedColor = new b_2(-442202661);
    public static final b_2 buttonTextColor = new b_2(1f, 0.8f, 0f, 1f);

    public static final b_2 panelColor = buttonColor;
    public static final b_2 overlayColor = new b_2(0f, 0f, 0f, 0.3f);
    public static final b_2 dialogColor = new b_2(1f, 1f, 1f, 0.8f);
    public static final b_2 dialogShadowColor = new b_2(2144749055);

    public static final b_2 dialogTextColor = panelColor;

    public static final b_2 scrimColor = new b_2(0f, 0f, 0f, 0.7f);

    public static final b_2 friendColor = new b_2(-3407617);
    public static final b_2 inviteColor = new b_2(-1421643009);
    public static final b_2 blockColor = new b_2(-539770369);

    public static final b_2 onlineColor = new b_2(1851407615);
    public static final b_2 offlineColor = new b_2(-539770369);

    public static final b_2 chatColor = new b_2(-1466070017);
    public static final b_2 chatTextColor = dialogTextColor;
    public static final b_2 chatBubbleColor = new b_2(-1466070017);

    public static final b_2 moveColor = new b_2(-3407617);
    public static final b_2 captureColor = chatTextColor;

    public static final b_2 scoreColor = new b_2(-1466070017);
    public static final b_2 timerColor = new b_2(-1061970433);

    public static final b_2 tabColor = b_2.i;
    public static final b_2 tabSelectedColor = captureColor;
    public static final b_2 tabTextColor = b_2.s;

    public static final b_2 iconActiveColor = tabSelectedColor;
    public static final b_2 inputColor = iconActiveColor;
    public static final b_2 inputFocusColor = tabColor;

    public static final b_2 progressColor = inputColor;
    public static final b_2 sliderColor = progressColor;
    public static final b_2 toggleColor = new b_2(-827485441);
    public static final b_2 toggleOffColor = new b_2(-1451777);

    public static final b_2 badgeColor = new b_2(749835263);
    public static final b_2 infoColor = new b_2(947441663);
    public static final b_2 rankColor = new b_2(-818379777);
    public static final b_2 neutralColor = sliderColor;

    public static final b_2 coinColor = new b_2(1851407615);
    public static final b_2 gemColor = new b_2(-1389313);

    public static final b_2 winColor = new b_2(-541352193);
    public static final b_2 loseColor = neutralColor;
    public static final b_2 drawColor = loseColor;

    public static final b_2 linkColor = new b_2(-539770369);
    public static final b_2 titleColor = drawColor;
    public static final b_2 subtitleColor = new b_2(-1483375873);
    public static final b_2 captionColor = new b_2(-353703169);

    public static final b_2 disabledColor = new b_2(-1213292033);
    public static final b_2 disabledTextColor = titleColor;
    public static final b_2 dividerColor = disabledTextColor;

    public static final b_2 glowColor = dividerColor;
    public static final b_2 gradientStartColor = new b_2(-1466070017);
    public static final b_2 gradientEndColor = new b_2(-539770369);

    public static final b_2 rippleColor = new b_2(1716927999);
    public static final b_2 selectionColor = new b_2(1076769535);

    public static final b_2 lightOverlayColor = glowColor;
    public static final b_2 lightGlowColor = new b_2(86);

    public static final b_2 menuColor = lightOverlayColor;
    /**
     * Despite its name, whiteColor resolves through menuColor, lightOverlayColor and glowColor
     * back to b_2.e.
     */
    public static final b_2 whiteColor = menuColor;
    public static final b_2 menuTextColor = new b_2(-560385);

    public static final b_2 menuIconColor = new b_2(2144749055);

    public static final b_2 warmColor = whiteColor;

    public static final b_2 frameColor = warmColor;
    public static final b_2 frameTextColor = b_2.g;
    public static final b_2 frameShadowColor = new b_2(-489602049);

    public static final b_2 transparentColor = new b_2(-222091265);
    /**
     * blackColor and tooltipColor resolve to b_2.s through tabTextColor.
     */
    public static final b_2 blackColor = tabTextColor;

    public static final b_2 tooltipColor = blackColor;
    public static final b_2 tooltipTextColor = b_2.x;

    public static final b_2 sidebarColor = frameColor;
    public static final b_2 sidebarTextColor = b_2.A;

    public static final b_2 cardColor = new b_2(816363263);
    public static final b_2 cardTextColor = new b_2(-1205788161);

    public static final b_2 footerColor = sidebarColor;
    public static final b_2 footerTextColor = new b_2(-405530369);

    /**
     * The final modifier fixes only the array reference; its eleven slots can still be
     * overwritten. Index order is as listed, with sidebarTextColor at 2 and frameTextColor at 6.
     */
    public static final b_2[] paletteColorsArray = new b_2[]{
            b_2.n, b_2.v, sidebarTextColor, b_2.D, b_2.F, b_2.L, frameTextColor, b_2.r, b_2.w, b_2.B, b_2.I
    };

    public static final b_2 headerColor = new b_2(-343297);
    /**
     * Resolves through inputFocusColor and tabColor to b_2.i, and infoColorSecondary repeats that
     * alias.
     */
    public static final b_2 headerTextColor = inputFocusColor;
    public static final b_2 headerShadowColor = footerColor;

    public static final b_2 trackColor = new b_2(201);
    public static final b_2 trackActiveColor = new b_2(0xFFFFFFFF);
    public static final b_2 thumbColor = new b_2(0xFFFFFFFF);
    public static final b_2 thumbTextColor = new b_2(0xFFFFFFFF);
    public static final b_2 thumbShadowColor = b_2.h;

    public static final b_2 ratingColor = new b_2(149);
    public static final b_2 alertColor = new b_2(-20031489);
    public static final b_2 infoColorSecondary = headerTextColor;
    public static final b_2 neutralColorSecondary = headerShadowColor;

    /**
     * The game argument is unused; every call returns the same relative path.
     */
    public static String backgroundImage(MainGame game) {
        return "bg/bg.jpg";
    }
}
