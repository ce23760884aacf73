package game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

import com.cyvaren.jalvonor.screens.BaseScreen;

import app.game.ColorTheme;
import app.game.GameState;

import app.ui.assets.ImageResources;
import app.ui.assets.ShapeResources;

import resources.Strings;


public class HeaderBar extends Group {
    private Image background;
    private Label counter;
    private BaseScreen screen;
    private float screenWidth = 0;
    private float screenHeight = 0;
    private Image icon;

    public HeaderBar(BaseScreen screen) {
        this.screen = screen;
        screenWidth = screen.stage.getWidth();
        screenHeight = screen.stage.getHeight();

        // setHeight gets 10% of screen height, and setWidth gets twice getHeight(). For a height of 1000 that is 100
        // and 200.
        setHeight(screenHeight * 0.1f);
        setWidth(getHeight() * 2f);

        float padding = getHeight()*0.1f;

        background = new Image(ShapeResources.grow);
        // Background is 1.2 times the group, offset by half the difference on each axis. 200 gives
        // 240 and an offset of -20.
        background.setSize(getWidth() * 30f / 25f, getHeight() * 30f / 25f);
        background.setOrigin(Align.center);
        background.setPosition((getWidth() - background.getWidth()) / 2f, (getHeight() - background.getHeight()) / 2f);
        background.setColor(new Color(0f, 0f, 0f, 0.7f));
        addActor(background);

        icon = new Image(ImageResources.ticket);
        // Icon is getHeight() minus padding on both sides, with ratio 65/80.
        icon.setWidth(getHeight() - padding*2);
        icon.setHeight(icon.getWidth() * 65 / 80f);
        icon.setX(padding);
        icon.setY((getHeight()-icon.getHeight())/2f);
        icon.setTouchable(Touchable.disabled);
        addActor(icon);

        // Shows GameState.tickets once. Call refreshTickets() after it changes.
        counter = new Label(String.valueOf(GameState.tickets), new Label.LabelStyle(Strings.mediumFont, ColorTheme.buttonPressedColor));
        counter.setSize(getWidth() - icon.getWidth() - padding, getHeight());
        counter.setPosition(icon.getX() + icon.getWidth(), 0);
        counter.setAlignment(Align.center);
        counter.setTouchable(Touchable.disabled);
        addActor(counter);
    }

    public void setTargetName(String name) {
        // The name goes to the background, which takes the taps, not to the counter.
        background.setName(name);
    }

    public void refreshTickets() {
        counter.setText(String.valueOf(GameState.tickets));
    }
}
