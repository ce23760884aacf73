/*
 * Shows a small panel titled with a message and a spinner that turns forever, and adds a close
 * button only after millisToClose milliseconds through libGDX's shared Timer. Hiding it while on a
 * GameScreen sends the socket flag for STARTING_GAME_PLAYER_CLOSE. Resuming passes the spinner's
 * actions to MainGame.resetAll.
 */
package com.cyvaren.jalvonor.dialogs;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;

import app.ui.assets.ImageResources;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.screens.BaseScreen;
import com.cyvaren.jalvonor.socket.Utils;
import app.game.GameScreen;

import java.io.IOException;

public class TimedDialog extends Dialog {

    private Timer closeTimer;
    private Image spinner;

    public TimedDialog(float width, float height, BaseScreen screen, String message, long millisToClose) {
        super(width, height, screen);

        float panelHeight = height * 0.3f;
        // Margin of 5% of the panel height. For example, height 1000 gives a 300-unit panel and a
        // margin of 15.
        float margin = panelHeight * 0.05f;
        panel.setSize(width * 0.3f, panelHeight);

        createPanelBackground();
        setTitle(message);
        spinner = new Image(ImageResources.progress);
        // The spinner fills the height left after both margins and the title background. With a
        // 300-unit panel, a margin of 15 and a 60-unit title background it is 210 square, centred
        // across and one margin above the bottom.
        spinner.setSize(panelHeight - margin * 2 - labelBackground.getHeight(), panelHeight - margin * 2 - labelBackground.getHeight());
        spinner.setPosition((panel.getWidth() - spinner.getWidth()) / 2, margin);
        spinner.setOrigin(Align.center);
        panel.addActor(spinner);
        spinner.addAction(repeat(RepeatAction.FOREVER, Actions.rotateBy(100f, 0.3f)));

        // The delay is given in seconds, so millisToClose of 5000 schedules the task 5 seconds
        // later.
        closeTimer = Timer.instance();
        // The close button only appears once the delay has passed, built on the render thread
        closeTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                createCloseButton();
                closeButton.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                    }
                });
            }
        }, millisToClose / 1000f);
    }


    @Override
    protected void onHide() {
        super.onHide();
        // The flag is sent only when the owning screen is a GameScreen; an IOException is printed.
        if (screen instanceof GameScreen) {
            try {
                screen.game.sendSocketMessage(MainGame.socketUtils.getFlag(Utils.GameActions.STARTING_GAME_PLAYER_CLOSE), true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainGame.resetAll(spinner.getActions());
    }

    @Override
    protected void enableInput() {
        super.enableInput();

    }
}
