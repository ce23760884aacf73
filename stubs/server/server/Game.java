/*
 * Part of the stand-in for the game's server (not the real one): one online match and its board,
 * with the rules of the client's GameScreen (sowStones, playSowingAction,
 * collectStonesIfOneSideEmpty). Server pits: 0-5 and store 6 belong to player 0, 7-12 and store
 * 13 to player 1; each pit holds the indexes (0-47) of its stones, as in game_array.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;

class Game {
    final String id = UUID.randomUUID().toString();
    final String type;
    final boolean classic;
    final Lobby.User[] players = new Lobby.User[2];
    final List<List<Integer>> board = new ArrayList<>();
    /** WAITING_PLAYER (an invite not yet accepted), STARTING, STARTED or OVER. */
    String status = "STARTING";
    final int startPlayer;
    int turn, hamle;
    long turnStart, turnEnd;
    final boolean[] ready = new boolean[2], ended = new boolean[2], again = new boolean[2];
    final int[] wins = new int[2];
    /** A played cell waits for ACTION_END; extraTurn and over are its outcome. */
    boolean moving, extraTurn, over;
    boolean voteAsked, voteActive;
    final int[] votes = new int[2];
    long voteStart, voteEnd;
    ScheduledFuture<?> timer;

    Game(String type, Lobby.User first, Lobby.User second, int startPlayer, int[] wins) {
        this.type = type;
        this.classic = "CLASSIC".equals(type);
        players[0] = first;
        players[1] = second;
        this.startPlayer = startPlayer;
        this.turn = startPlayer;
        if (wins != null) System.arraycopy(wins, 0, this.wins, 0, 2);
        int stone = 0;
        for (int i = 0; i < 14; i++) {
            List<Integer> pit = new ArrayList<>();
            if (!isStore(i)) for (int k = 0; k < 4; k++) pit.add(stone++);
            board.add(pit);
        }
    }

    int indexOf(Lobby.User user) {
        return players[0] == user ? 0 : players[1] == user ? 1 : -1;
    }

    static boolean isStore(int pit) {
        return pit == 6 || pit == 13;
    }

    static int store(int player) {
        return player == 0 ? 6 : 13;
    }

    static int owner(int pit) {
        return pit <= 6 ? 0 : 1;
    }

    /** The client names a pit by its distance to the own store (GameScreen's cellIndex, 1-6). */
    static int pitOf(int player, int cell) {
        return store(player) - cell;
    }

    /** Position 1 shows the board as the server holds it, so player 1 plays the lower row. */
    int position(int player) {
        return player == 1 ? 1 : 2;
    }

    /** Plays the cell of the player on the board; sets extraTurn and over. */
    void play(int player, int cell) {
        int pit = pitOf(player, cell);
        List<Integer> hand = new ArrayList<>(board.get(pit));
        board.get(pit).clear();
        // A multi-stone hand drops its first stone back into the pit unless the game is CLASSIC.
        int position = hand.size() != 1 && !classic ? pit : pit + 1;
        int target = pit;
        while (true) {
            int index = position % 14;
            if (index != store(1 - player)) {
                board.get(index).add(hand.remove(0));
                target = index;
                if (hand.isEmpty()) break;
            }
            position++;
        }
        List<Integer> captured = new ArrayList<>();
        List<Integer> landed = board.get(target);
        extraTurn = target == store(player);
        if (!extraTurn && !classic && owner(target) != player && landed.size() % 2 == 0) {
            // TURKISH: a last stone that makes an opponent pit even takes that pit.
            captured.addAll(landed);
            landed.clear();
        } else if (!extraTurn && owner(target) == player && landed.size() == 1 && board.get(12 - target).size() > 0) {
            // A last stone in an empty own pit takes it with the opposite pit.
            captured.addAll(landed);
            captured.addAll(board.get(12 - target));
            landed.clear();
            board.get(12 - target).clear();
        }
        board.get(store(player)).addAll(captured);
        over = collectIfOneSideEmpty();
    }

    /** When one side's pits are empty, the leftovers go to the store of the side that ran empty. */
    private boolean collectIfOneSideEmpty() {
        boolean has0 = false, has1 = false;
        for (int i = 0; i < 14; i++) {
            if (!isStore(i) && !board.get(i).isEmpty()) {
                if (owner(i) == 0) has0 = true;
                else has1 = true;
            }
        }
        if (has0 && has1) return false;
        for (int i = 0; i < 14; i++) {
            if (!isStore(i) && !board.get(i).isEmpty()) {
                board.get(has1 ? 6 : 13).addAll(board.get(i));
                board.get(i).clear();
            }
        }
        return true;
    }

    int stones(int player) {
        return board.get(store(player)).size();
    }

    /** 0 or 1, or -1 for a draw. */
    int leader() {
        return stones(0) > stones(1) ? 0 : stones(1) > stones(0) ? 1 : -1;
    }
}
