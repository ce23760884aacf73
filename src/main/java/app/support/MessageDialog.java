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



public class MessageDialog extends Dialog{

    private Label messageLabel;

    private Runnable onDone = null;

    /**
     * onDone may be null. When set, it runs from onResume, after the parent's resume.
     */
    public MessageDialog(float w, float h, final BaseScreen screen, String title, String message, Runnable onDone) {
        super(w, h, screen);
        this.onDone = onDone;

        // Panel height is two thirds of h, and padding is 2.5% of that. For h = 600, ph = 396 and
        // pad = 9.9. The list and label sizes below subtract pad twice plus labelBackground's
        // height.
        float ph = h*0.66f;
        float pad = ph*0.025f;
        panel.setSize(w*0.65f,ph);
        createPanelBackground();
        setTitle(title);

        Table lst = new Table();
        float pw = panel.getWidth();
        lst.setSize(pw-pad*2,ph-pad*2-labelBackground.getHeight());
        lst.setPosition(pad,pad);
        panel.addActor(lst);

        NinePatchDrawable left = new NinePatchDrawable(ShapeResources.ovalDisable);
        NinePatchDrawable down = new NinePatchDrawable(ShapeResources.defaultScroll);
        new NinePatchDrawable(ShapeResources.defaultRoundLarge);
        NinePatchDrawable up = new NinePatchDrawable(ShapeResources.defaultScroll);
        NinePatchDrawable right = new NinePatchDrawable(ShapeResources.defaultRoundLarge);

        ScrollPane.ScrollPaneStyle hdrDrawables = new ScrollPane.ScrollPaneStyle(left, down, down, up, right);
        Table header = new Table();
        header.setPosition(pad/2,pad/2);

        ScrollPane hdrLayout = new ScrollPane(header, hdrDrawables);
        hdrLayout.setScrollingDisabled(true,false);
        header.pad(10).defaults().expandX().padTop(4);

        Label.LabelStyle labelStyle = new Label.LabelStyle(Strings.mediumFont, Color.WHITE);
        messageLabel = new Label(message,labelStyle);
        messageLabel.setWrap(true);
        messageLabel.setWidth(pw-pad*2);
        messageLabel.setHeight(ph-pad*2-labelBackground.getHeight());
        messageLabel.setAlignment(1);
        messageLabel.setX(pad);
        messageLabel.setY(pad);

        header.add(messageLabel).width(lst.getWidth()-panel.getWidth()*0.1f).expand().left().row();
        header.row();
        lst.add(hdrLayout).fill();

        createCloseButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every onResume, not only the first one.
        if (onDone != null)
            onDone.run();
    }

    @Override
    protected void enableInput() {
        super.enableInput();
    }

    public void setCount(int c){
        messageLabel.setAlignment(c);
    }
}
