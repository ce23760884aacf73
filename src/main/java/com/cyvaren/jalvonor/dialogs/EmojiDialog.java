/*
 * Builds a popup of quick reactions: a 2-by-5 grid of emoji images, with a 3-by-3 grid above it
 * that holds eight preset phrases inside speech bubbles. All sizes are derived from the stage.
 * Each cell is a Group named after a ReactionType constant, and every cell shares the single click
 * listener emojiListener. On a click the listener disables stage input and dismisses the dialog
 * toward the position given to the constructor. It then reports the choice through the
 * MessageCallback: a phrase as its string key name in the first argument, or an emoji as a code
 * point string in the second. The dialog removes itself whenever onResume runs.
 */
package com.cyvaren.jalvonor.dialogs;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pools;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.screens.BaseScreen;
import app.ui.assets.ImageResources;
import callbacks.MessageCallback;
import lang.StringKeys;
import lang.StringKeys.StringKey;
import resources.AssetPaths;
import resources.Strings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class EmojiDialog extends Dialog {

    /**
     * Receives the chosen reaction; emojiListener calls it at most once per click.
     */
    private MessageCallback callback;
    /**
     * Target coordinates handed to dismissTo when a reaction is picked.
     */
    private float positionX,positionY;

    public EmojiDialog(BaseScreen screen, MessageCallback callback, float positionX, float positionY) {
        super(screen.stage.getWidth(), screen.stage.getHeight(), screen);

        this.callback = callback;
        this.positionX=positionX;
        this.positionY=positionY;

        // The panel takes 55% of the stage width and 60% of the stage height.
        panel.setSize(screen.stage.getWidth() * .55f, screen.stage.getHeight() * .6f);
        TextureAtlas atlas = screen.game.assets.get(AssetPaths.atlasPath, TextureAtlas.class);
        createPanelBackground();

        setTitle(Strings.get(StringKeys.StringKey.keyMesajVeIfadeler));

        // The height below the title box is split into five bands, with 2*margin between them.
        // Example: usableHeight 500 and usableWidth 1000 give margin 5, band height (500-50)/5 =
        // 90, emojiSize 200, innerMargin 10 and emojiIconSize min(90,200)-10 = 80.
        float usableHeight = panel.getHeight() - labelBox.getHeight();
        float usableWidth=panel.getWidth();
        float margin = usableHeight * .01f;
        float emojiContentContainerHeight = (usableHeight - margin * 2 * 5) / 5;
        float emojiContentContainerWidth = usableWidth/3;
        float emojiSize=usableWidth/5;
        float innerMargin = margin * 2;
        float emojiIconSize=(Math.min(emojiContentContainerHeight,emojiSize))-innerMargin;


        Table emojiContainerTable = new Table();
        emojiContainerTable.pad(0);
        // The table is two icon heights tall, one per emoji row, and sits 4 margins above the
        // panel bottom.
        emojiContainerTable.setSize( usableWidth, (emojiIconSize*2));
        emojiContainerTable.setPosition(0, margin * 4);
        emojiContainerTable.setTransform(true);


        TextureAtlas.AtlasRegion region = null;
        int index = 0;
        String iconId = null;
        // index runs from 0 to 9 across two rows of five. The switch maps each index to an atlas
        // region and to the ReactionType name used as the actor name. Those names must be valid
        // constants, because the listener parses them with valueOf.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 5; j++) {
                region = null;
                switch (index) {
                    case 0:
                        region = ImageResources.emojiGulen;
                        iconId= ReactionType.GULEN_YUZ.name();
                        break;
                    case 1:
                        region = ImageResources.emojiAglayan;
                        iconId=ReactionType.AGLAYAN_YUZ.name();
                        break;
                    case 2:
                        region = ImageResources.emojiAngry;
                        iconId=ReactionType.KIZGIN_YUZ.name();
                        break;
                    case 3:
                        region = ImageResources.emojiShocked;
                        iconId=ReactionType.SASIRMIS_YUZ.name();
                        break;
                    case 4:
                        region = ImageResources.emojiWink;
                        iconId=ReactionType.GOZ_KIRPMA.name();
                        break;
                    case 5:
                        region = ImageResources.emojiHeartEyes;
                        iconId=ReactionType.KAPLI_GOZLER.name();
                        break;
                    case 6:
                        region = ImageResources.emojiFurious;
                        iconId=ReactionType.OFKELI_YUZ.name();
                        break;
                    case 7:
                        region = ImageResources.emojiLaughCry;
                        iconId=ReactionType.GULMEKTEN_AGLAYAN.name();
                        break;
                    case 8:
                        region = ImageResources.emojiSleeping;
                        iconId=ReactionType.UYUYAN.name();
                        break;
                    case 9:
                        region = ImageResources.emojiClap;
                        iconId=ReactionType.ALKIS.name();
                        break;
                }

                Group emojiContentContainer = new Group();
                // Each cell is emojiSize wide, so five cells fill usableWidth exactly; the icon is
                // centered inside the cell.
                emojiContentContainer.setSize( emojiSize, emojiContentContainerHeight);
                emojiContentContainer.addListener(emojiListener);
                // The cell and its image both carry the ReactionType name. The listener reads the
                // image's name to tell that an emoji was chosen, and the cell's name to pick the
                // code point.
                emojiContentContainer.setName(iconId);

                Image emojiIcon = new Image(region);
                emojiIcon.setSize( emojiIconSize, emojiIconSize);
                emojiIcon.setOrigin(Align.center);
                emojiIcon.setName(iconId);
                emojiIcon.setPosition((emojiContentContainer.getWidth() - emojiIcon.getWidth()) / 2,
                        (emojiContentContainer.getHeight() - emojiIcon.getHeight()) / 2);
                emojiContentContainer.addActor(emojiIcon);

                emojiContainerTable.add(emojiContentContainer);
                index++;
            }
            emojiContainerTable.row();
        }
        // The bubble keeps the texture's 2:1 width-to-height ratio. With band height 90 and
        // innerMargin 10, the bubble is 80 high and 200*80/100 = 160 wide.
        float chatIconHeight= (emojiContentContainerHeight - innerMargin) ;
        float textureBaseHeight=100;
        float textureBaseWidth=200;
        float chatIconWidth= textureBaseWidth * chatIconHeight/textureBaseHeight  ;

        panel.addActor(emojiContainerTable);

        Table chatContainerTable = new Table();
        chatContainerTable.pad(0);
        chatContainerTable.setSize(usableWidth, usableHeight / 2);
        // The phrase table starts 8 margins above the top edge of the emoji table, so it is
        // stacked above it on screen.
        chatContainerTable.setPosition(0, emojiContainerTable.getY()+emojiContainerTable.getHeight()+margin*8);
        chatContainerTable.setTransform(true);
        index=0;
        // The same index-driven pattern fills a 3-by-3 grid. Only indices 0 to 7 have a phrase,
        // and each phrase string is fetched once for both measuring and display.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                Group chatContentContainer=null;
                StringKey key=null;
                String message=null;

                switch (index) {
                    case 0:
                        key=StringKeys.StringKey.keyMerhaba;
                        message= Strings.get(key);
                        iconId= ReactionType.MERHABA.name();
                        break;
                    case 1:
                        key=StringKey.keyBolSanslar;
                        message= Strings.get(key);
                        iconId=ReactionType.BOL_SASLAR.name();
                        break;
                    case 2:
                        key=StringKey.keyIyıHamle;
                        message= Strings.get(key);
                        iconId=ReactionType.IYI_HAMLE.name();
                        break;
                    case 3:
                        key=StringKey.keyTebrikler;
                        message= Strings.get(key);
                        iconId=ReactionType.TEBRIKLER.name();
                        break;
                    case 4:
                        key=StringKey.keyTesekkurler;
                        message= Strings.get(key);
                        iconId=ReactionType.TESEKKURLER.name();
                        break;
                    case 5:
                        key=StringKeys.StringKey.keyIyiOyun;
                        message= Strings.get(key);
                        iconId=ReactionType.IYI_OYUN.name();
                        break;
                    case 6:
                        key=StringKeys.StringKey.keyIyiOlanKazansin;
                        message= Strings.get(key);
                        iconId=ReactionType.IYI_OLAN_KAZANSIN.name();
                        break;
                    case 7:
                        key=StringKeys.StringKey.keyVayBe;
                        message= Strings.get(key);
                        iconId=ReactionType.VAY_BE.name();
                        break;
                }

                // Index 8 leaves key null and stops here, so the ninth cell stays empty. The check
                // on key is what catches it, because iconId still holds an emoji id. This happens
                // before Pools.obtain, so nothing is left unfreed.
                if(key == null || iconId == null)
                    continue;

                chatContentContainer = new Group();
                // Phrase cells are a third of usableWidth wide, so three per row fill the table.
                chatContentContainer.setSize( emojiContentContainerWidth, emojiContentContainerHeight);
                chatContentContainer.setName(iconId);
                chatContentContainer.addListener(emojiListener);

                Image bubble = new Image(ImageResources.gameChatBubble);
                bubble.setSize(chatIconWidth,chatIconHeight);
                bubble.setOrigin(Align.center);
                bubble.setPosition((chatContentContainer.getWidth() - bubble.getWidth()) / 2,
                        (chatContentContainer.getHeight() - bubble.getHeight()) / 2);

                chatContentContainer.addActor(bubble);

                // Shrink the text so it fits inside the chat bubble
                float scaleTextTo=1;
                // The font is shared, so its scale is reset to 1 before measuring; otherwise the
                // previous cell's reduced scale would skew this width.
                Strings.mediumFont.getData().setScale(scaleTextTo);
                GlyphLayout layout = Pools.obtain(GlyphLayout.class);
                layout.setText(Strings.mediumFont, " "+message+" ");
                // The text is measured with a space on each side. If it is wider than the bubble,
                // it is scaled down in proportion: a layout 200 wide in a 160-wide bubble gives
                // scale 0.8.
                if (layout.width > bubble.getWidth()) {
                    scaleTextTo = bubble.getWidth() / layout.width;
                }
                Strings.mediumFont.getData().setScale(scaleTextTo);
                layout.setText(Strings.mediumFont, " "+message+" ");

                Label.LabelStyle labelStyle=new Label.LabelStyle(Strings.mediumFont, Color.BLACK);
                Label buttonLabel = new Label(message, labelStyle);
                // The label is named with the string key name, not the translated text. That name
                // is what the listener passes to the callback.
                buttonLabel.setName(key.name());
                buttonLabel.setFontScale(scaleTextTo);
                buttonLabel.setAlignment(Align.center);
                buttonLabel.setWrap(false);
                buttonLabel.setSize(bubble.getWidth(), bubble.getHeight());
                buttonLabel.setPosition(bubble.getX(), bubble.getY());
                // Disabled so that a tap on the text falls through to the bubble image, whose
                // parent is still the cell.
                buttonLabel.setTouchable(Touchable.disabled);
                chatContentContainer.addActor(buttonLabel);

                chatContainerTable.add(chatContentContainer);
                index++;
                Pools.free(layout);
            }

            chatContainerTable.row();
        }
        panel.addActor(chatContainerTable);

        // Lets the dialog be closed without a choice; toFront draws it above its sibling actors.
        dismissable = true;
        toFront();

    }

    @Override
    protected void onResume() {
        // Each time the dialog is resumed, it takes itself off the stage rather than staying
        // shown.
        super.onResume();
        remove();
    }


    @Override
    protected void enableInput() {
        super.enableInput();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Constant names double as actor names and are recovered with valueOf in the listener. A
     * renamed constant must therefore match in the layout switches and the code point switch.
     * Declaration order has no effect on the layout.
     */
    public enum ReactionType {
        MERHABA,
        BOL_SASLAR,
        IYI_HAMLE,
        TEBRIKLER,
        TESEKKURLER,
        IYI_OYUN,
        VAY_BE,
        IYI_OLAN_KAZANSIN,
        GULEN_YUZ,
        AGLAYAN_YUZ,
        KIZGIN_YUZ,
        SASIRMIS_YUZ,
        KAPLI_GOZLER,
        OFKELI_YUZ,
        GULMEKTEN_AGLAYAN,
        UYUYAN,
        GOZ_KIRPMA,
        ALKIS
    }

    private PressShiftListener emojiListener = new PressShiftListener() {
        @Override
        protected void onClick(InputEvent event) {
            super.onClick(event);

            // The target is the actor that was hit, normally the cell's image. Its parent is taken
            // as the cell, and a click whose parent has no name is ignored.
            Actor target = event.getTarget();
            if(target == null) return;

            Group cell=target.getParent();

            if(cell==null)return;
            if(cell.getName()==null)return;

            // Input to the whole stage is turned off here, so no further click reaches any actor
            // while the dialog is dismissed.
            getStage().getRoot().setTouchable(Touchable.disabled);

            EmojiDialog.this.dismissTo(EmojiDialog.this.positionX,EmojiDialog.this.positionY);

            // An image child marks an emoji, a label child marks a preset text message
            String selectEmoji=null,selectText=null;
            // In a phrase cell the first child is the unnamed bubble, so the loop passes over it
            // and stops at the named label. An emoji cell stops at its named image.
            for (Actor child : cell.getChildren()) {

                if(child instanceof Image && child.getName()!=null) {
                    selectEmoji=child.getName();

                    break;
                }else if(child instanceof Label && child.getName()!=null) {
                    selectText=child.getName();
                    break;
                }

            }
            if(selectText!=null){
                // Only one of the three onMessage arguments is ever non-null: preset text here, an
                // emoji below, or typed text from GameChatDialog.
                EmojiDialog.this.callback.onMessage(selectText, null, null);
                return;
            }

            if(selectEmoji==null){
                selectEmoji=null;
            }else{
                // Emojis are sent as Unicode code points
                switch (ReactionType.valueOf(cell.getName())){
                    case GULEN_YUZ:
                        selectEmoji="U+1F600";
                        break;
                    case AGLAYAN_YUZ:
                        selectEmoji="U+1F62D";
                        break;
                    case KIZGIN_YUZ:
                        selectEmoji="U+1F621";
                        break;
                    case SASIRMIS_YUZ:
                        selectEmoji="U+1F631";
                        break;
                    case GOZ_KIRPMA:
                        selectEmoji="U+1F609";
                        break;
                    case KAPLI_GOZLER:
                        selectEmoji="U+1F60D";
                        break;
                    case OFKELI_YUZ:
                        selectEmoji="U+1F624";
                        break;
                    case GULMEKTEN_AGLAYAN:
                        selectEmoji="U+1F602";
                        break;
                    case UYUYAN:
                        selectEmoji="U+1F634";
                        break;
                    case ALKIS:
                        selectEmoji="U+1F44F";
                        break;
                    default:
                        selectEmoji=null;
                        break;
                }
            }

            // Reached for emoji cells, with the code point string, or with null when no named
            // image was found.
            EmojiDialog.this.callback.onMessage(null, selectEmoji, null);


        }
    };

}
