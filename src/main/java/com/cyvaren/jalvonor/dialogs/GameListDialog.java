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

/**
 * List of games, one row per MGame, titled "GAMES n" with the current count.
 */
public class GameListDialog extends Dialog {

    private p2.d_2 gameTable;
    private float rowHeight;
    /**
     * Set once enableInput runs. Until then, removals are ignored.
     */
    boolean loaded;
    private List<MGame> games;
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

    public void addGame(final MGame game, boolean remove) {
        // When remove is set before loaded, nothing is added at all; the whole call is skipped,
        // not just the removal.
        if (remove && !loaded)
            return;
        // An existing row with the same name is replaced, so each name appears in one row only.
        if (remove)
            this.removeGame(game.getName());

        n2.e_2 rowGroup = new n2.e_2();
        rowGroup.T0(game.getName());
        rowGroup.f1(gameTable.p0());
        rowGroup.S0(rowHeight);

        if (game.getHost() != null) {
            final p2.e_2 userIcon = new p2.e_2();
            userIcon.b1(rowHeight * 0.8f, rowHeight * 0.8f);
            userIcon.U0(1);
            userIcon.W0(rowHeight * 0.1f, rowHeight * 0.1f);
            rowGroup.m1(userIcon);
            screen.game.loadRemoteImage(userIcon, game.getHost().getUserImage());

            // The host name is prefixed with its userTags entry in brackets, or [WHITE] if there
            // is none, for example "[WHITE]name - game".
            p2.h_2 nameLabel = new p2.h_2("[" + (userTags.get(game.getHost().getUserId()) != null ? userTags.get(game.getHost().getUserId()) : "WHITE") + "]" + game.getHost().getUserName() + " - " + game.getName(), new p2.h_2.a_2(Strings.labelFont, v1.b_2.e));
            // Half the row width left of the play button, less 0.3 rows. A row 1000 wide and 100
            // high gives (1000 - 100) / 2 - 30 = 420.
            nameLabel.b1((rowGroup.p0() - rowGroup.f0()) / 2.0f - rowHeight * 0.3f, rowGroup.f0() * 0.8f / 2);
            nameLabel.s1(8);
            nameLabel.W0(userIcon.q0() + userIcon.p0() + rowHeight * 0.1f, rowHeight * 0.5f);
            rowGroup.m1(nameLabel);

            // Reads like "12lvl. - 55%".
            p2.h_2 levelLabel = new p2.h_2(game.getHost().getLevel() + "lvl. - " + game.getHost().getWinRate() + "%", new p2.h_2.a_2(Strings.labelFont, v1.b_2.e));
            levelLabel.b1((rowGroup.p0() - rowGroup.f0()) / 2.0f - rowHeight * 0.3f, rowGroup.f0() * 0.8f / 2);
            levelLabel.s1(8);
            levelLabel.W0(nameLabel.q0(), nameLabel.s0() - levelLabel.f0());
            rowGroup.m1(levelLabel);
            if (game.getMode() == MainGame.GameState.STARTING ||
                    game.getMode() == MainGame.GameState.STARTED) {
                // Starting or started games get "System" appended if finished, "Invite" otherwise.
                levelLabel.x1(levelLabel.q1() + " " + (game.isFinished() ? "System" : "Invite"));
            }
        }

        if (game.getGuest() != null) {
            p2.e_2 userIcon = new p2.e_2();
            userIcon.b1(rowHeight * 0.8f, rowHeight * 0.8f);
            userIcon.U0(1);
            // Right-aligned, just left of the square kept for the play button.
            userIcon.W0(rowGroup.p0() - rowGroup.f0() - rowHeight * 0.1f - userIcon.p0(), rowHeight * 0.1f);
            rowGroup.m1(userIcon);

            screen.game.loadRemoteImage(userIcon, game.getGuest().getUserImage());

            p2.h_2 nameLabel = new p2.h_2("[" + (userTags.get(game.getHost().getUserId()) != null ? "GREEN" : "WHITE") + "]" + game.getGuest().getUserName(), new p2.h_2.a_2(Strings.labelFont, v1.b_2.e));
            nameLabel.b1((rowGroup.p0() - rowGroup.f0()) / 2.0f - rowHeight * 0.3f, rowGroup.f0() * 0.8f / 2);
            nameLabel.s1(16);
            nameLabel.W0(userIcon.q0() - nameLabel.p0() - rowHeight * 0.1f, rowHeight * 0.5f);
            rowGroup.m1(nameLabel);

            p2.h_2 levelLabel = new p2.h_2(game.getGuest().getLevel() + "lvl. - " + game.getGuest().getWinRate() + "%", new p2.h_2.a_2(Strings.labelFont, v1.b_2.e));
            levelLabel.b1((rowGroup.p0() - rowGroup.f0()) / 2.0f - rowHeight * 0.3f, rowGroup.f0() * 0.8f / 2);
            levelLabel.s1(16);
            levelLabel.W0(nameLabel.q0(), nameLabel.s0() - levelLabel.f0());
            rowGroup.m1(levelLabel);

        }
        n2.e_2 playBtn = new n2.e_2();
        playBtn.b1(rowGroup.f0() * 0.8f, rowGroup.f0() * 0.8f);
        playBtn.U0(1);
        // The play button takes the last row-height-wide square at the right edge.
        playBtn.W0(rowGroup.p0() - rowGroup.f0(), rowGroup.f0() * 0.1f);
        rowGroup.m1(playBtn);

        // Only games waiting for a player get a listener. Other games show playDisabled and ignore
        // clicks.
        if (game.getMode() == MainGame.GameState.WAITING_PLAYER)
            playBtn.S(new PressShiftListener() {
                @Override
                protected void onClick(n2.f_2 event) {
                    super.onClick(event);
                    try {
                        screen.game.sendSocketMessage(MainGame.socketUtils.getEnterGame(game.getName()), true);
                    } catch (IOException e) {
                        // A failed send is only printed; the dialog stays as it is.
                        e.printStackTrace();
                    }
                }
            });

        p2.e_2 playImage = new p2.e_2(game.getMode() == MainGame.GameState.WAITING_PLAYER ? ImageResources.playButton : ImageResources.playDisabled);
        playImage.b1(playBtn.p0(), playBtn.f0());
        playImage.U0(1);
        playBtn.m1(playImage);

        p2.e_2 playIcon = new p2.e_2(ImageResources.play);
        playIcon.b1(playBtn.p0(), playBtn.f0());
        playIcon.U0(1);
        playBtn.m1(playIcon);


        gameTable.n1(0, rowGroup);

        // games grows in step with the rows, so the title count matches the table.
        games.add(game);

        setTitle("GAMES " + games.size());

        gameTable.H1();
    }

    public void removeGame(String name) {
        if (!loaded)
            return;

        // Only the first row with a matching name is removed.
        for (Iterator<n2.b_2> iterator = gameTable.x1().iterator(); iterator.hasNext(); ) {
            n2.b_2 actor = iterator.next();
            if (actor != null && actor.g0().equals(name)) {
                gameTable.z1(actor);
                gameTable.H1();

                for (ListIterator<MGame> it2 = games.listIterator(); it2.hasNext(); ) {
                    MGame game = it2.next();
                    if (game.getName().equals(name)) {
                        // The break is required, because removing through the list while its
                        // iterator is live would make the next next() throw
                        // ConcurrentModificationException.
                        games.remove(game);
                        break;
                    }
                }

                setTitle("GAMES " + games.size());
                return;
            }
        }
    }

    protected GameListDialog() {
        super(0, 0, null);



    }
}
