/*
 * Builds the top bar of the online screen: a tinted background, a centred title logo with an
 * "online" label beside it, and a close button, then on request a tappable avatar, name, level
 * counter and ticket view. Every tappable actor is named after a MenuItem constant and shares one
 * click listener, which maps the name back to the constant and opens the matching confirm, friend
 * or image dialog on the screen's stage. The constructor derives the height from the width and
 * calls buildLayout; buildButtons must follow it, and must run before slideIn's finishing step,
 * which shows the counter and ticket view that buildButtons creates. Shared values such as the
 * user's name, level, XP and the socket session come from static GameState fields.
 */
package app.jalvonor.game;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;

import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.PressShiftListener;
import com.cyvaren.jalvonor.dialogs.ConfirmDialog;
import com.cyvaren.jalvonor.dialogs.Dialog;
import com.cyvaren.jalvonor.dialogs.FriendDialog;
import com.cyvaren.jalvonor.dialogs.ImageSelectDialog;
import com.cyvaren.jalvonor.rest.Player;
import com.cyvaren.jalvonor.screens.BaseScreen;

import java.io.IOException;

import javax.websocket.CloseReason;

import app.game.MenuScreen;
import app.online.OnlineMainScreen;
import app.game.ColorTheme;
import app.game.GameState;
import app.ui.assets.ImageResources;

import game.ui.HeaderBar;

import lang.StringKeys;
import resources.AssetPaths;
import resources.Strings;

import app.anim.Easings;



import ads.AdCallback;


public class MainMenuPanel extends Group {

    /**
     * Upper 94/129 of the panel's height; the buttons are placed inside it, and margin and font
     * fitting are measured from its height.
     */
    public Group content;
    private Image avatarImage, avatarFrame, titleImage, closeButton;
    public BaseScreen screen;
    private Label nameLabel;
    /**
     * A tenth of content's height; with content 94 high it is 9.4, and the paddings below use
     * multiples of it.
     */
    private float margin;
    protected Image background;
    /**
     * Used only to measure text height in fitLabel; buildLayout creates it before the first
     * fitLabel call.
     */
    private GlyphLayout layout;
    private TextureAtlas atlas;
    public HeaderBar ticketView;
    public RoundCounter statsPanel;

    /**
     * Each constant's name() is set as an actor's name so the click listener can map a tapped
     * actor back to its role.
     */
    private enum MenuItem {
        PLAYER_IMAGE, PLAYER_NAME, CLOSE_ONLINE, PLAYER_INFO, TICKET_VIEW
    }

    private PressShiftListener clickListener = new PressShiftListener() {
        @Override
        protected void onClick(InputEvent event) {
            Actor actor = event.getTarget();
            // Actors without a name, such as the background or title, are ignored here, so only
            // tagged actors react to taps.
            if (actor == null || actor.getName() == null) {
                return;
            }

            // Any name that is not exactly a MenuItem constant makes valueOf throw
            // IllegalArgumentException.
            MenuItem panelPart = MenuItem.valueOf(actor.getName());

            // Assigned only in the branches that break out of the switch; the other branches
            // return, so dialog is always set when the shared show call is reached.
            Dialog dialog;
            switch (panelPart) {
                case PLAYER_IMAGE:
                    // Casts screen to OnlineMainScreen, so this branch works only when the panel
                    // sits on that screen; the dialog shows itself here and the method returns
                    // without the shared show call.
                    ImageSelectDialog imgDialog = new ImageSelectDialog(screen.stage.getWidth(), screen.stage.getHeight(), screen, ((OnlineMainScreen) screen).returnRunnable, ImageSelectDialog.ImageTarget.ONLINE_PLAYER);
                    screen.stage.addActor(imgDialog);
                    imgDialog.show();
                    return;
                case CLOSE_ONLINE:
                    ConfirmDialog confirmDialog = new ConfirmDialog(screen.stage.getWidth(), screen.stage.getHeight(), screen, Strings.get(StringKeys.StringKey.keyCikis),
                            Strings.get(StringKeys.StringKey.keyGameExit), Strings.get(StringKeys.StringKey.keyCancel), Strings.get(StringKeys.StringKey.keyExit));
                    dialog = confirmDialog;
                    screen.stage.addActor(dialog);
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void confirmClicked(ConfirmDialog.ConfirmDialogActions selected) {
                            // YES takes no action in this listener; NO closes the online session
                            // and goes back to the menu.
                            switch (selected) {
                                case YES:

                                    break;
                                case NO:
                                    // The session is closed only if it exists and is open, so a
                                    // dropped connection still reaches the reset and screen
                                    // change; a failed close is printed and does not stop them
                                    // either.
                                    if (GameState.webSocketSession != null && GameState.webSocketSession.isOpen()) {
                                        try {
                                            CloseReason closeReason = new CloseReason(CloseReason.CloseCodes.NORMAL_CLOSURE, null);
                                            GameState.webSocketSession.close(closeReason);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Reset runs before MenuScreen is constructed, so anything
                                    // that screen reads from GameState is already cleared.
                                    GameState.reset();
                                    screen.game.setScreen(new MenuScreen(screen.game));
                                    break;
                            }
                        }
                    });
                    break;
                case PLAYER_INFO:
                    // Opens the user's own profile from the GameState statistics, each number
                    // turned into text with String.valueOf.
                    dialog = new FriendDialog(screen.stage.getWidth(), screen.stage.getHeight(), screen,
                            GameState.localUserId, GameState.userImage, GameState.userName,
                            String.valueOf(GameState.userLevel),
                            String.valueOf(GameState.totalGames),
                            String.valueOf(GameState.wins),
                            String.valueOf(GameState.winRate), true, null, 0);
                    dialog.setDialogId(10);
                    screen.stage.addActor(dialog);
                    break;
                case TICKET_VIEW:
                    ConfirmDialog ticketDialog = new ConfirmDialog(screen.stage.getWidth(), screen.stage.getHeight(), screen, Strings.get(StringKeys.StringKey.keyBiletKazan),
                            Strings.get(StringKeys.StringKey.keyVideoIzleBiletKazan), Strings.get(StringKeys.StringKey.keyVideoIzle), Strings.get(StringKeys.StringKey.keyCancel));
                    dialog = ticketDialog;
                    screen.stage.addActor(dialog);

                    ticketDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void confirmClicked(ConfirmDialog.ConfirmDialogActions selected) {
                            switch (selected) {
                                case YES:
                                    // When no reward is ready the player only sees the no-ads
                                    // message and nothing is sent to the server.
                                    if (screen.game.nativeServices.isRewardReady()) {
                                        // The callback is registered before the WATCHING_VIDEO
                                        // status is sent; whenever onDismissed is called it sends
                                        // the INTRO status, whatever happened with the reward.
                                        screen.game.nativeServices.setRewardCallback(new AdCallback() {
                                            @Override
                                            public void onRewardEarned(boolean completed) {
                                                // An incomplete reward sends nothing; a completed
                                                // one asks for 1 ticket.
                                                if (completed) {
                                                    try {
                                                        screen.game.sendSocketMessage(MainGame.socketUtils.getAddTicket(1), true);
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onDismissed() {
                                                try {
                                                    screen.game.sendSocketMessage(MainGame.socketUtils.getPlayerStatus(Player.PlayerStatus.INTRO), true);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        try {
                                            screen.game.sendSocketMessage(MainGame.socketUtils.getPlayerStatus(Player.PlayerStatus.WATCHING_VIDEO), true);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        screen.showMessage(Strings.get(StringKeys.StringKey.keyNoAds));
                                    }
                                    break;
                                case NO:

                                    break;
                            }
                        }
                    });
                    break;
                default:
                    return;
            }

            // Shared show for the confirm, friend and ticket dialogs, reached after any listener
            // is attached.
            dialog.show();
        }

        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
            super.exit(event, x, y, pointer, toActor);
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Returns true whatever the superclass returns; in scene2d that keeps this listener
            // receiving the rest of the touch, including touchUp.
            super.touchDown(event, x, y, pointer, button);
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
        }
    };

    public MainMenuPanel(BaseScreen screen, float width) {
        this.screen = screen;

        setWidth(width);
        // Fixed 1334 by 129 proportions: a width of 1334 gives a height of 129, and a width of 667
        // gives 64.5.
        float height = width * 129f / 1334f;
        setHeight(height);
        buildLayout();
    }

    /**
     * Needs layout and content to exist, so it must run after both are built in buildLayout.
     * Content 94 and layout.height of 200 pass 94/3/200 ≈ 0.157 to setFontScale.
     */
    private void fitLabel(BitmapFont font, String text, Label label) {
        // Resetting the shared font to scale 1 makes layout.height the unscaled line height, so a
        // scale left by earlier code cannot distort the ratio.
        font.getData().setScale(1f);
        layout.setText(font, text);
        label.setFontScale(content.getHeight() / 3f / layout.height);
    }

    protected void buildLayout() {
        background = new Image(ImageResources.topBarBackground);
        background.setSize(getWidth(),getHeight());
        // setBackground tints the image created just above, so it must come after it.
        setBackground(ColorTheme.blockColor);
        addActor(background);

        layout = new GlyphLayout();

        content = new Group();
        content.setSize(getWidth(), getHeight() * 94f / 129f);
        // For a height of 129 the content is 94 tall and starts at y 35, filling the top of the
        // panel and leaving a 35-high strip below it.
        content.setY(getHeight() - content.getHeight());
        addActor(content);
        margin = content.getHeight() * 0.1f;
        atlas = screen.game.assets.get(AssetPaths.atlasPath, TextureAtlas.class);

        // The logo region is cached in a static field shared with PlayerPanel; here it is looked
        // up only when empty, so a region cached earlier is kept.
        if (ImageResources.titleLogo == null) {
            ImageResources.titleLogo = atlas.findRegion("jalvonor_text_" + Strings.get(StringKeys.StringKey.logo));
        }
        titleImage = new Image(ImageResources.titleLogo);
        titleImage.setOrigin(Align.center);
        titleImage.setHeight(getHeight());
        // Width follows the logo's 438 by 129 proportions from the panel height, and x centres it;
        // a panel 129 high gives a 438-wide logo.
        titleImage.setWidth(getHeight() * 438f / 129f);
        titleImage.setX((getWidth() - titleImage.getWidth()) * 0.5f);
        addActor(titleImage);

        Strings.smallFont.getData().setScale(1f);
        Label onlineLabel = new Label(Strings.get(StringKeys.StringKey.keyOnline), new Label.LabelStyle(Strings.smallFont, Color.GREEN));
        onlineLabel.setHeight(content.getHeight() / 2f);
        // Placed one margin to the right of the logo at content's y; it is added to the panel
        // itself, not to content.
        onlineLabel.setPosition(titleImage.getX() + titleImage.getWidth() + margin, content.getY());
        addActor(onlineLabel);
        fitLabel(onlineLabel.getStyle().font, onlineLabel.getText().toString(), onlineLabel);

        closeButton = new Image(ImageResources.woodClose);
        closeButton.setName(MenuItem.CLOSE_ONLINE.name());
        // Square filling content's height less a margin on each side, pinned one margin from the
        // right; with content 94 and margin 9.4 it is 75.2 square at x equal to the width minus
        // 84.6.
        closeButton.setSize(content.getHeight() - margin * 2f, content.getHeight() - margin * 2f);
        closeButton.setOrigin(Align.center);
        closeButton.setPosition(getWidth() - margin - closeButton.getWidth(), margin);
        content.addActor(closeButton);
        closeButton.addListener(clickListener);
    }

    public void setBackground(Color color) {
        background.setColor(color);
    }

    // Slides the panel by the given distance, then shows the stats and ticket views
    public void slideIn(float distance) {
        RunnableAction runnableAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                // statsPanel and ticketView come from buildButtons, which must have run before
                // this step fires; it runs after the 0.2 second move, so the bar is placed from
                // the panel's final position plus content's offset.
                statsPanel.setBarPosition(getX() + content.getX(), getY() + content.getY());
                statsPanel.setVisible(true);
                ticketView.setVisible(true);
            }
        });
        // moveBy is relative: the panel shifts vertically by distance, up for positive values and
        // down for negative ones.
        addAction(new SequenceAction(Actions.moveBy(0f, distance, 0.2f, Easings.slideIn), runnableAction));
    }

    public void buildButtons() {

        avatarImage = new Image(ImageResources.profile);
        avatarImage.setName(MenuItem.PLAYER_INFO.name());
        avatarImage.setOrigin(Align.center);
        // With content 94 and margin 9.4 the avatar is 65.8 square at (14.1, 14.1), which centres
        // it vertically in content.
        avatarImage.setSize(content.getHeight() - margin * 3f, content.getHeight() - margin * 3f);
        avatarImage.setPosition(margin * 1.5f, margin * 1.5f);
        avatarImage.addListener(clickListener);
        // refreshAvatar repeats this load after GameState.userImage changes.
        screen.game.loadRemoteImage(avatarImage, GameState.userImage);

        // The glow frame is 30/19 of the avatar: 65.8 gives about 103.9, so frameX is 14.1 minus
        // half of 38.1, about -4.95; it is reused as y because the avatar's x and y are equal,
        // keeping the frame centred on it.
        float frameSize = avatarImage.getHeight() * 30f / 19f;
        float frameX = avatarImage.getX() - (frameSize - avatarImage.getHeight()) / 2;
        avatarFrame = new Image(ImageResources.circleGlow);
        // Frame, avatar, name and stats all carry PLAYER_INFO, so a tap on any of them opens the
        // same profile dialog.
        avatarFrame.setName(MenuItem.PLAYER_INFO.name());
        avatarFrame.setOrigin(Align.center);
        avatarFrame.setSize(frameSize, frameSize);
        avatarFrame.setPosition(frameX, frameX);
        avatarFrame.setColor(ColorTheme.buttonPressedColor);
        avatarFrame.addListener(clickListener);
        // The frame is added before the avatar so the avatar draws on top of it.
        content.addActor(avatarFrame);
        content.addActor(avatarImage);

        nameLabel = new Label(GameState.userName, new Label.LabelStyle(Strings.mediumFont, ColorTheme.buttonPressedColor));
        nameLabel.setName(MenuItem.PLAYER_INFO.name());
        nameLabel.setSize(avatarFrame.getWidth() * 3, content.getHeight() / 2f);
        // y is the frame's bottom plus the label height, putting the name in the upper half beside
        // the avatar, above the stats counter at y 0.
        nameLabel.setPosition(avatarFrame.getX() + avatarFrame.getWidth() + margin, avatarFrame.getY() + nameLabel.getHeight());
        nameLabel.setAlignment(Align.left);
        nameLabel.addListener(clickListener);
        content.addActor(nameLabel);

        // A fifth of the panel wide and half of content high, seeded with the level and XP range
        // from GameState.
        statsPanel = new RoundCounter(screen, getWidth() / 5f, content.getHeight() / 2f, GameState.userLevel, GameState.startXp, GameState.targetXp, GameState.xp);
        statsPanel.setName(MenuItem.PLAYER_INFO.name());
        statsPanel.setPosition(avatarFrame.getX() + avatarFrame.getWidth() + margin, 0);
        // Stays hidden until slideIn finishes.
        statsPanel.setVisible(false);
        statsPanel.addListener(clickListener);
        content.addActor(statsPanel);

        ticketView = new HeaderBar(screen);
        ticketView.setTargetName(MenuItem.TICKET_VIEW.name());
        // Two margins left of the close button and centred vertically in content; it reads
        // closeButton's position, so buildLayout must already have run.
        ticketView.setPosition(closeButton.getX() - ticketView.getWidth() - (margin * 2f), (content.getHeight() - ticketView.getHeight()) / 2f);
        ticketView.setVisible(false);
        ticketView.addListener(clickListener);
        content.addActor(ticketView);
    }

    public void refreshAvatar() {
        // Reloads the current GameState.userImage into the avatar that buildButtons created, so
        // buildButtons must have run first.
        screen.game.loadRemoteImage(avatarImage, GameState.userImage);
    }

    public Runnable nameRefresher = new Runnable() {
        @Override
        public void run() {
            // The label change is posted to the render thread for a later frame, whichever thread
            // calls run; GameState.player2Name is read at that time.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    nameLabel.setText(GameState.player2Name);
                }
            });
        }
    };

}
