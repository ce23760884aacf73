/*
 * Defines the app's color palette as public static final libGDX Color constants grouped by screen
 * area, plus a method giving the background image path. Some fields build a new Color from a
 * packed int or from float components. Many others just copy the reference of an earlier field or
 * of a library Color constant, so several names share one Color object. Static fields initialize
 * top to bottom, so each alias reads a field that is already set.
 */
package app.game;

import com.cyvaren.jalvonor.MainGame;

import com.badlogic.gdx.graphics.Color;

public class ColorTheme {

    /**
     * Color(int) reads its argument as a packed RGBA8888 value, so a negative literal is just a
     * value with its top bit set; each such field gets its own new object.
     */
    public static final Color primaryColor = new Color(-683523329);
    /**
     * secondaryColor and accentColor come from the same literal but are two objects: they compare
     * equal with equals but not with ==, and changing one leaves the other alone.
     */
    public static final Color secondaryColor = new Color(0xFF);
    public static final Color accentColor = new Color(0xFF);
    /**
     * This holds the library's Color.WHITE object itself, not a copy. final fixes only the
     * reference, so an in-place change such as set or mul here, or on any alias of it, also
     * changes Color.WHITE for all of its users.
     */
    public static final Color backgroundColor = Color.WHITE;
    /**
     * surfaceDimColor repeats this literal as a separate object, as warningColor does for
     * borderColor.
     */
    public static final Color surfaceColor = new Color(-837280001);
    public static final Color surfaceDimColor = new Color(-837280001);

    public static final Color borderColor = new Color(-1001277185);
    public static final Color textColor = new Color(5156863);
    public static final Color hintColor = new Color(10478591);
    public static final Color shadowColor = new Color(626362752);
    public static final Color highlightColor = new Color(11206477);

    public static final Color errorColor = new Color(-1667794945);
    public static final Color warningColor = new Color(-1001277185);
    /**
     * Start of a long alias chain: successColor, stoneShadowColor, buttonColor, panelColor,
     * dialogTextColor, captureColor, sliderColor, titleColor, whiteColor, frameColor, footerColor,
     * headerShadowColor and others all resolve to Color.WHITE. Go by the chain, not the field names.
     */
    public static final Color successColor = backgroundColor;

    /**
     * Float components are red 1, green 0.8, blue 0 and alpha 1; boardLineColor and
     * buttonTextColor repeat these values, each as its own object.
     */
    public static final Color boardColor = new Color(1f, 0.8f, 0f, 1f);
    public static final Color boardLineColor = new Color(1f, 0.8f, 0.0f, 1f);
    public static final Color pitColor = new Color(2144749055);
    public static final Color stoneColor = new Color(1991791359);
    /**
     * Each alias copies the reference of a field declared above it, and static fields initialize
     * top to bottom, so the source field must stay above its alias.
     */
    public static final Color stoneShadowColor = successColor;
    public static final Color stoneHighlightColor = stoneShadowColor;

    public static final Color buttonColor = stoneHighlightColor;
    public static final Color buttonPressedColor = new Color(-442202661);
    public static final Color buttonTextColor = new Color(1f, 0.8f, 0f, 1f);

    public static final Color panelColor = buttonColor;
    /**
     * Black with alpha 0.3; scrimColor is black at alpha 0.7, and dialogColor is white at alpha
     * 0.8.
     */
    public static final Color overlayColor = new Color(0f, 0f, 0f, 0.3f);
    public static final Color dialogColor = new Color(1f, 1f, 1f, 0.8f);
    public static final Color dialogShadowColor = new Color(2144749055);

    public static final Color dialogTextColor = panelColor;

    public static final Color scrimColor = new Color(0f, 0f, 0f, 0.7f);

    public static final Color friendColor = new Color(-3407617);
    public static final Color inviteColor = new Color(-1421643009);
    public static final Color blockColor = new Color(-539770369);

    public static final Color onlineColor = new Color(1851407615);
    public static final Color offlineColor = new Color(-539770369);

    public static final Color chatColor = new Color(-1466070017);
    public static final Color chatTextColor = dialogTextColor;
    public static final Color chatBubbleColor = new Color(-1466070017);

    public static final Color moveColor = new Color(-3407617);
    public static final Color captureColor = chatTextColor;

    public static final Color scoreColor = new Color(-1466070017);
    public static final Color timerColor = new Color(-1061970433);

    /**
     * tabColor is the library's Color.BLACK object, and inputFocusColor resolves to it as well.
     */
    public static final Color tabColor = Color.BLACK;
    public static final Color tabSelectedColor = captureColor;
    public static final Color tabTextColor = Color.GREEN;

    public static final Color iconActiveColor = tabSelectedColor;
    public static final Color inputColor = iconActiveColor;
    public static final Color inputFocusColor = tabColor;

    public static final Color progressColor = inputColor;
    public static final Color sliderColor = progressColor;
    public static final Color toggleColor = new Color(-827485441);
    public static final Color toggleOffColor = new Color(-1451777);

    public static final Color badgeColor = new Color(749835263);
    public static final Color infoColor = new Color(947441663);
    public static final Color rankColor = new Color(-818379777);
    public static final Color neutralColor = sliderColor;

    public static final Color coinColor = new Color(1851407615);
    public static final Color gemColor = new Color(-1389313);

    public static final Color winColor = new Color(-541352193);
    public static final Color loseColor = neutralColor;
    public static final Color drawColor = loseColor;

    public static final Color linkColor = new Color(-539770369);
    public static final Color titleColor = drawColor;
    public static final Color subtitleColor = new Color(-1483375873);
    public static final Color captionColor = new Color(-353703169);

    public static final Color disabledColor = new Color(-1213292033);
    public static final Color disabledTextColor = titleColor;
    public static final Color dividerColor = disabledTextColor;

    public static final Color glowColor = dividerColor;
    public static final Color gradientStartColor = new Color(-1466070017);
    public static final Color gradientEndColor = new Color(-539770369);

    public static final Color rippleColor = new Color(1716927999);
    public static final Color selectionColor = new Color(1076769535);

    public static final Color lightOverlayColor = glowColor;
    public static final Color lightGlowColor = new Color(86);

    public static final Color menuColor = lightOverlayColor;
    /**
     * Despite its name, whiteColor resolves through menuColor, lightOverlayColor and glowColor
     * back to Color.WHITE.
     */
    public static final Color whiteColor = menuColor;
    public static final Color menuTextColor = new Color(-560385);

    public static final Color menuIconColor = new Color(2144749055);

    public static final Color warmColor = whiteColor;

    public static final Color frameColor = warmColor;
    public static final Color frameTextColor = Color.GRAY;
    public static final Color frameShadowColor = new Color(-489602049);

    public static final Color transparentColor = new Color(-222091265);
    /**
     * blackColor and tooltipColor resolve to Color.GREEN through tabTextColor.
     */
    public static final Color blackColor = tabTextColor;

    public static final Color tooltipColor = blackColor;
    public static final Color tooltipTextColor = Color.YELLOW;

    public static final Color sidebarColor = frameColor;
    public static final Color sidebarTextColor = Color.ORANGE;

    public static final Color cardColor = new Color(816363263);
    public static final Color cardTextColor = new Color(-1205788161);

    public static final Color footerColor = sidebarColor;
    public static final Color footerTextColor = new Color(-405530369);

    /**
     * Holds eleven entries in a fixed order, so any lookup by index depends on that order. Index 2
     * is the sidebarTextColor object (Color.ORANGE) and index 6 is the frameTextColor object
     * (Color.GRAY). final fixes only the array reference, so its slots can still be reassigned.
     */
    public static final Color[] paletteColorsArray = new Color[]{
            Color.ROYAL, Color.FOREST, sidebarTextColor, Color.FIREBRICK, Color.SCARLET, Color.VIOLET, frameTextColor, Color.TEAL, Color.OLIVE, Color.BROWN, Color.PINK
    };

    public static final Color headerColor = new Color(-343297);
    /**
     * Resolves through inputFocusColor and tabColor to Color.BLACK, and infoColorSecondary repeats that
     * alias.
     */
    public static final Color headerTextColor = inputFocusColor;
    public static final Color headerShadowColor = footerColor;

    public static final Color trackColor = new Color(201);
    /**
     * thumbColor and thumbTextColor repeat this literal as distinct objects.
     */
    public static final Color trackActiveColor = new Color(0xFFFFFFFF);
    public static final Color thumbColor = new Color(0xFFFFFFFF);
    public static final Color thumbTextColor = new Color(0xFFFFFFFF);
    public static final Color thumbShadowColor = Color.DARK_GRAY;

    public static final Color ratingColor = new Color(149);
    public static final Color alertColor = new Color(-20031489);
    public static final Color infoColorSecondary = headerTextColor;
    public static final Color neutralColorSecondary = headerShadowColor;

    /**
     * Returns the same relative asset path on every call, whatever game is passed, including null.
     */
    public static String backgroundImage(MainGame game) {
        return "bg/bg.jpg";
    }
}
