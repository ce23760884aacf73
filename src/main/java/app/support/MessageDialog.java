/*
 * Shows a titled, read-only message in a vertically scrolling pane inside a panel 65% of the
 * dialog's width, with a close button from the parent Dialog. The message label wraps and starts
 * centred, and setMessageAlignment can change that later. Beyond display, the only behaviour is
 * running onDone from onResume.
 */
package app.support;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.screens.BaseScreen;

import resources.Strings;
import app.ui.assets.ShapeResources;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;



public class MessageDialog extends Dialog{

    private Label messageLabel;

    /**
     * Optional callback; when null, onResume does nothing extra.
     */
    private Runnable onDone = null;

    public MessageDialog(float w, float h, final BaseScreen screen, String title, String message, Runnable onDone) {
        super(w, h, screen);
        this.onDone = onDone;

        // Panel height is two thirds of h, and padding is 2.5% of that. For h = 600, panelHeight =
        // 396 and pad = 9.9. The list and label sizes below subtract pad twice plus labelBackground's
        // height.
        float panelHeight = h*0.66f;
        float pad = panelHeight*0.025f;
        panel.setSize(w*0.65f,panelHeight);
        createPanelBackground();
        setTitle(title);

        Table content = new Table();
        float panelWidth = panel.getWidth();
        // labelBackground is read here, after setTitle, so the content area leaves room for the
        // title.
        content.setSize(panelWidth-pad*2,panelHeight-pad*2-labelBackground.getHeight());
        content.setPosition(pad,pad);
        panel.addActor(content);

        NinePatchDrawable background = new NinePatchDrawable(ShapeResources.ovalDisable);
        NinePatchDrawable hScroll = new NinePatchDrawable(ShapeResources.defaultScroll);
        NinePatchDrawable vScroll = new NinePatchDrawable(ShapeResources.defaultScroll);
        NinePatchDrawable vScrollKnob = new NinePatchDrawable(ShapeResources.defaultRoundLarge);

        ScrollPane.ScrollPaneStyle scrollStyle = new ScrollPane.ScrollPaneStyle(background, hScroll, hScroll, vScroll, vScrollKnob);
        Table messageTable = new Table();
        messageTable.setPosition(pad/2,pad/2);

        ScrollPane scrollPane = new ScrollPane(messageTable, scrollStyle);
        // Horizontal scrolling is off and vertical scrolling is on, so long text wraps and scrolls
        // downward instead of sideways.
        scrollPane.setScrollingDisabled(true,false);
        messageTable.pad(10).defaults().expandX().padTop(4);

        Label.LabelStyle labelStyle = new Label.LabelStyle(Strings.mediumFont, Color.WHITE);
        messageLabel = new Label(message,labelStyle);
        messageLabel.setWrap(true);
        messageLabel.setWidth(panelWidth-pad*2);
        messageLabel.setHeight(panelHeight-pad*2-labelBackground.getHeight());
        messageLabel.setAlignment(Align.center);
        messageLabel.setX(pad);
        messageLabel.setY(pad);

        // The table applies this cell width, not the setWidth call above: content width less 10%
        // of the panel width. For w = 1000 and h = 600 that is 630.2 - 65 = 565.2.
        messageTable.add(messageLabel).width(content.getWidth()-panel.getWidth()*0.1f).expand().left().row();
        messageTable.row();
        content.add(scrollPane).fill();

        createCloseButton();
    }

    @Override
    protected void onResume() {
        // Runs onDone on every resume, not just the first.
        super.onResume();
        if (onDone != null)
            onDone.run();
    }

    @Override
    protected void enableInput() {
        super.enableInput();
    }

    public void setMessageAlignment(int alignment){
        messageLabel.setAlignment(alignment);
    }
}
