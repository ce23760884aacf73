/*
 * Shows one row per game in gameTable, newest first, and keeps the games list and the "GAMES n"
 * title in step with the rows. addGame builds a row named by the game id: the host on the left,
 * the guest on the right and a play button at the far end. removeGame finds the row with that id
 * and drops both the row and the matching MGame. Both removal paths do nothing until enableInput
 * has set loaded.
 */
package com.cyvaren.jalvonor.dialogs;

import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.objects.MGame;
import com.cyvaren.jalvonor.PressShiftListener;
import app.ui.assets.ImageResources;
import resources.Strings;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class GameListDialog extends Dialog {

    private HorizontalGroup gameTable;
    private float rowHeight;
    /**
     * Set by enableInput; while it is false, removeGame returns at once and addGame with remove
     * true adds nothing.
     */
    boolean loaded;
    private List<MGame> games;
    /**
     * Maps a user id to a color markup name shown in front of the host's name.
     */
    private HashMap<String, String> userTags;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void enableInput() {
        super.enableInput();
        loaded = true;
    }

    /**
     * With remove true, any row already using this game id is dropped first, so an update replaces
     * the row instead of duplicating it.
     */
    public void addGame(final MGame game, boolean remove) {
        if (remove && !loaded)
            return;
        if (remove)
            this.removeGame(game.getGameId());

        Group rowGroup = new Group();
        rowGroup.setName(game.getGameId());
        // Row geometry, for example with width 1000 and rowHeight 100: the host icon is 80 square
        // at (10,10). Name and level labels are 420 wide (900/2-30) and 40 high, at y 50 and 10.
        // The guest icon is at x 810, the guest labels at x 380, and the play button is 80 square
        // at x 900.
        rowGroup.setWidth(gameTable.getWidth());
        rowGroup.setHeight(rowHeight);

        if (game.getHost() != null) {
            final Image userIcon = new Image();
            userIcon.setSize(rowHeight * 0.8f, rowHeight * 0.8f);
            userIcon.setOrigin(Align.center);
            userIcon.setPosition(rowHeight * 0.1f, rowHeight * 0.1f);
            rowGroup.addActor(userIcon);
            screen.game.loadRemoteImage(userIcon, game.getHost().getUserImage());

            // The bracketed prefix is libGDX color markup, which takes effect only if the font has
            // markup enabled; it falls back to WHITE when the host has no tag.
            Label nameLabel = new Label("[" + (userTags.get(game.getHost().getUserId()) != null ? userTags.get(game.getHost().getUserId()) : "WHITE") + "]" + game.getHost().getUserName() + " - " + game.getGameId(), new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
            nameLabel.setSize((rowGroup.getWidth() - rowGroup.getHeight()) / 2.0f - rowHeight * 0.3f, rowGroup.getHeight() * 0.8f / 2);
            nameLabel.setAlignment(Align.left);
            nameLabel.setPosition(userIcon.getX() + userIcon.getWidth() + rowHeight * 0.1f, rowHeight * 0.5f);
            rowGroup.addActor(nameLabel);

            Label levelLabel = new Label(game.getHost().getLevel() + "lvl. - " + game.getHost().getWinRate() + "%", new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
            levelLabel.setSize((rowGroup.getWidth() - rowGroup.getHeight()) / 2.0f - rowHeight * 0.3f, rowGroup.getHeight() * 0.8f / 2);
            levelLabel.setAlignment(Align.left);
            levelLabel.setPosition(nameLabel.getX(), nameLabel.getY() - levelLabel.getHeight());
            rowGroup.addActor(levelLabel);
            if (game.getGameStatus() == MainGame.GameState.STARTING ||
                    game.getGameStatus() == MainGame.GameState.STARTED) {
                // Starting or started games get "System" appended if matched by the system, "Invite"
                // otherwise.
                levelLabel.setText(levelLabel.getText() + " " + (game.isSystemMatched() ? "System" : "Invite"));
            }
        }

        if (game.getGuest() != null) {
            Image userIcon = new Image();
            userIcon.setSize(rowHeight * 0.8f, rowHeight * 0.8f);
            userIcon.setOrigin(Align.center);
            userIcon.setPosition(rowGroup.getWidth() - rowGroup.getHeight() - rowHeight * 0.1f - userIcon.getWidth(), rowHeight * 0.1f);
            rowGroup.addActor(userIcon);

            screen.game.loadRemoteImage(userIcon, game.getGuest().getUserImage());

            // The guest name is marked GREEN when the host's id has a tag, and WHITE otherwise.
            Label nameLabel = new Label("[" + (userTags.get(game.getHost().getUserId()) != null ? "GREEN" : "WHITE") + "]" + game.getGuest().getUserName(), new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
            nameLabel.setSize((rowGroup.getWidth() - rowGroup.getHeight()) / 2.0f - rowHeight * 0.3f, rowGroup.getHeight() * 0.8f / 2);
            nameLabel.setAlignment(Align.right);
            nameLabel.setPosition(userIcon.getX() - nameLabel.getWidth() - rowHeight * 0.1f, rowHeight * 0.5f);
            rowGroup.addActor(nameLabel);

            Label levelLabel = new Label(game.getGuest().getLevel() + "lvl. - " + game.getGuest().getWinRate() + "%", new Label.LabelStyle(Strings.mediumFont, Color.WHITE));
            levelLabel.setSize((rowGroup.getWidth() - rowGroup.getHeight()) / 2.0f - rowHeight * 0.3f, rowGroup.getHeight() * 0.8f / 2);
            levelLabel.setAlignment(Align.right);
            levelLabel.setPosition(nameLabel.getX(), nameLabel.getY() - levelLabel.getHeight());
            rowGroup.addActor(levelLabel);

        }
        Group playBtn = new Group();
        playBtn.setSize(rowGroup.getHeight() * 0.8f, rowGroup.getHeight() * 0.8f);
        playBtn.setOrigin(Align.center);
        playBtn.setPosition(rowGroup.getWidth() - rowGroup.getHeight(), rowGroup.getHeight() * 0.1f);
        rowGroup.addActor(playBtn);

        // Only games still waiting for a player get a click handler; any other game shows the
        // disabled image and ignores taps.
        if (game.getGameStatus() == MainGame.GameState.WAITING_PLAYER)
            playBtn.addListener(new PressShiftListener() {
                @Override
                protected void onClick(InputEvent event) {
                    super.onClick(event);
                    try {
                        // On an IOException the stack trace is printed and nothing else changes.
                        screen.game.sendSocketMessage(MainGame.socketUtils.getEnterGame(game.getGameId()), true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

        Image playImage = new Image(game.getGameStatus() == MainGame.GameState.WAITING_PLAYER ? ImageResources.playButton : ImageResources.playDisabled);
        playImage.setSize(playBtn.getWidth(), playBtn.getHeight());
        playImage.setOrigin(Align.center);
        playBtn.addActor(playImage);

        Image playIcon = new Image(ImageResources.play);
        playIcon.setSize(playBtn.getWidth(), playBtn.getHeight());
        playIcon.setOrigin(Align.center);
        playBtn.addActor(playIcon);


        // The row is inserted at index 0 so the newest game is shown first, while games gets it
        // appended at the end.
        gameTable.addActorAt(0, rowGroup);

        games.add(game);

        setTitle("GAMES " + games.size());

        gameTable.layout();
    }

    /**
     * Removes the first row whose name equals the id, then the first MGame with that id, and
     * updates the title. If no row matches, nothing changes.
     */
    public void removeGame(String name) {
        if (!loaded)
            return;

        for (Iterator<Actor> iterator = gameTable.getChildren().iterator(); iterator.hasNext(); ) {
            Actor actor = iterator.next();
            if (actor != null && actor.getName().equals(name)) {
                gameTable.removeActor(actor);
                gameTable.layout();

                for (ListIterator<MGame> gameIterator = games.listIterator(); gameIterator.hasNext(); ) {
                    MGame game = gameIterator.next();
                    if (game.getGameId().equals(name)) {
                        games.remove(game);
                        break;
                    }
                }

                setTitle("GAMES " + games.size());
                return;
            }
        }
    }

    /**
     * Passes a zero size and no screen to Dialog.
     */
    protected GameListDialog() {
        super(0, 0, null);



    }
}
