/*
 * Builds the JSON text messages the client sends over its socket, one method per kind of message.
 * Each method fills a fresh JSONObject whose "flag" field names the message kind, mostly with a
 * GameActions constant. It then adds that kind's fields and returns the serialised text. A
 * JSONException is printed and turns into a null return, so callers must handle null. The class
 * keeps no state, so one instance can serve every call in any order.
 */
package com.cyvaren.jalvonor.socket;

import com.cyvaren.jalvonor.rest.Player;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {


    public Utils (){

    }



    /**
     * Carries the ticket count as a JSON number under "ticket". For example, getAddTicket(5) gives
     * an object with flag ADD_TICKET and ticket 5; JSONObject does not fix the key order.
     */
    public String getAddTicket(int ticket) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.ADD_TICKET);
            data.put("ticket", ticket);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Sends the text under "message" next to both ids of the conversation. The friendship id goes
     * out as a long and the friend id as a string.
     */
    public String getChat(final long friendshipId, final String friendId, final String message) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.CHAT);
            data.put("friendshipId", friendshipId);
            data.put("friendId", friendId);
            data.put("message", message);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike getRequestCheck, the flag here is whatever action the caller passes, so the same
     * requestId shape serves several flags.
     */
    public String getCheckRequest(final GameActions action, final String requestId) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", action);
            data.put("requestId", requestId);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same ids as getChat but with no message, flagged DELETE_CHAT.
     */
    public String getDeleteChat(final long friendshipId, final String friendId) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.DELETE_CHAT);
            data.put("friendshipId", friendshipId);
            data.put("friendId", friendId);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The flag sent is SEARCH_PLAYER_LIST, not ENTER_GAME, and the id goes under the snake_case
     * key "game_id".
     */
    public String getEnterGame(final String gameId) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.SEARCH_PLAYER_LIST);
            data.put("game_id", gameId);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same payload as getGameOverExitPlayer, but with the arguments in the opposite order; the
     * caller chooses the flag.
     */
    public String getExitAgainPlay(final String gameId, final GameActions action) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", action);
            data.put("game_id", gameId);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Produces a message holding nothing but the flag, for actions that need no data.
     */
    public String getFlag(final GameActions action) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", action);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The friend id is written under "userId" and the username under "name". friendStatus, block
     * and started go out as plain integers.
     */
    public String getFriendAction(final long friendshipId, final String friendId, int friendStatus
            , String username, String image, int block, int started) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.FRIENDSHIP);
            data.put("friendshipId", friendshipId);
            data.put("userId", friendId);
            data.put("friendStatus", friendStatus);
            data.put("name", username);
            data.put("image", image);
            data.put("block", block);
            data.put("started", started);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Uses the camelCase key "gameId", whereas getEnterGame and getPlayCell write "game_id".
     */
    public String getGame(final String gameId) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.GET_GAME);
            data.put("gameId",gameId );
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The flag is always GAME_CEZA. The caller's GameActions value travels separately under
     * "action_type", and the OnlineGameType under "game_type".
     */
    public String getGameCeza(final GameActions actionType, final OnlineGameType gameType, final String gameId, final int ticket) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.GAME_CEZA);
            data.put("action_type", actionType);
            data.put("game_type", gameType);
            data.put("game_id", gameId);
            data.put("ticket", ticket);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The boolean is sent as JSON true or false under "status", unlike getNotification, where
     * status is an integer.
     */
    public String getGameListStatus(final boolean gameIsFinish) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.GAME_LIST_STATUS);
            data.put("status", gameIsFinish);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Only gameId is required. Message, emoji and text are each added only when non-null, so
     * getGameMessageEmoji("g1", null, ":)", null) yields just flag, gameId and emoji.
     */
    public String getGameMessageEmoji(final String gameId, final String message, final String emoji, final String text) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.GAME_MESSAGE_EMOJI);
            data.put("gameId", gameId);
            if (message != null)
                data.put("message", message);
            if (emoji != null)
                data.put("emoji", emoji);
            if (text != null)
                data.put("text", text);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Gives the same output as getExitAgainPlay; only the parameter order differs.
     */
    public String getGameOverExitPlayer(final GameActions action, final String gameId) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", action);
            data.put("game_id", gameId);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Here "key" is a caller-chosen string and status an integer, both sent as given.
     */
    public String getNotification(final String key, final int status) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.NOTIFICATION);
            data.put("key", key);
            data.put("status", status);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The cell index goes out unchecked as a JSON number under "cell", next to "game_id".
     */
    public String getPlayCell(final String gameId, final int cell) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.PLAY_CELL);
            data.put("game_id", gameId);
            data.put("cell", cell);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The invited friend is written as "player2Id", and gameType and gameId use camelCase keys,
     * unlike the "game_type" key in getSearchPlayer.
     */
    public String getPlayInvite(final OnlineGameType gameType, final String gameId, final String friendId) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.PLAY_INVITE);
            data.put("gameType", gameType);
            data.put("gameId", gameId);
            data.put("player2Id", friendId);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Shares gameId and player2Id with getPlayInvite but carries no game type.
     */
    public String getPlayInviteRejected(final String gameId, final String friendId) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.INVITE_GAME_REJECTED);
            data.put("gameId", gameId);
            data.put("player2Id", friendId);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The status field holds a Player.PlayerStatus enum value rather than a number or boolean.
     */
    public String getPlayerStatus(final Player.PlayerStatus status) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.PLAYER_STATUS);
            data.put("status", status);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Answers with PLAY_INVITE_ADMIN and a hard-coded status of false; no method here sends true
     * for this flag.
     */
    public String getRejectedAGame(final String gameId) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.PLAY_INVITE_ADMIN);
            data.put("gameId", gameId);
            data.put("status", false);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Uses the fixed flag REQUEST_CHEKED; getCheckRequest sends the same requestId field under any
     * other flag.
     */
    public String getRequestCheck(final String requestId) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.REQUEST_CHEKED);
            data.put("requestId", requestId);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Carries the game id, the responding user's id and an integer status together.
     */
    public String getResponseEndGame(final String gameId, final String userId, final int status) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.RESPONSE_FOR_END_GAME);
            data.put("gameId", gameId);
            data.put("userId", userId);
            data.put("status", status);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Contains only the game type, under the snake_case key "game_type".
     */
    public String getSearchPlayer(final OnlineGameType gameType) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.SEARCH_PLAYER);
            data.put("game_type", gameType);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The flag here is the literal string "FLAG_MESSAGE", not a GameActions constant, so it can
     * differ from every enum name.
     */
    public String getSendMessageJSON(final String message) {
        final JSONObject messageJSON = new JSONObject();
        try {
            messageJSON.put("flag", "FLAG_MESSAGE");
            messageJSON.put("message", message);
            return messageJSON.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Only the friendship id is sent, as a long.
     */
    public String getShowMessage(final long friendshipId) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.SHOW_MESSAGE);
            data.put("friendshipId", friendshipId);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The move count hamle is sent as an integer under that same name, next to "game_id".
     */
    public String getActionEnd(final String gameId, final int hamle) {
        final JSONObject data = new JSONObject();
        try {
            data.put("flag", GameActions.ACTION_END);
            data.put("game_id", gameId);
            data.put("hamle", hamle);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }




    /*** game actions***/
    public enum GameActions {
        /**
         * The builders above write these constants as their flag values, though they use only some
         * of them. Names such as FAUND_PLAYER and REQUEST_CHEKED should stay as spelled, because
         * the constant's name is what appears in the message.
         */
        UPDATE_PLAYERS,
        UPDATE_PLAYER,
        ENTER_INTRO,
        ENTER_GAME,
        SEARCH_PLAYER,
        STARTING_GAME_PLAYER_CLOSE,
        SEARCH_PLAYER_CANCEL,
        FAUND_PLAYER,
        FAUND_PLAYER_ERROR,
        READY_PLAYER,
        START_GAME,
        GAME_OVER,
        GAME_EXIT,
        PLAY_AGAIN,
        PLAY_INVITE,
        INVITE_LOADING,
        INVITE_GAME_REJECTED,
        GAME_OVER_EXIT_PLAYER,
        PLAY_CELL,
        ACTION_END,
        FRIENDSHIP,
        CHAT,
        CLASSIC_GAMES,
        TURKISH_GAMES,
        DELETE_CHAT,
        GAME_CEZA,
        ADD_TICKET,
        REQUEST_CHEKED,
        WATING_PLAYER_CLASSIC,
        WATING_PLAYER_TURKISH,
        SHOW_MESSAGE,
        GAME_MESSAGE_EMOJI,
        PLAYER_STATUS,
        NOTIFICATION,
        REQUEST_FOR_END_GAME,
        RESPONSE_FOR_END_GAME,
        REQUEST_FOR_END_GAME_TIME_OUT,
        PLAY_INVITE_ADMIN,
        GET_GAME,
        DUYURU,
        DOUBLE_XP,
        LEADERBOARD_INFO,
        SEARCH_PLAYER_LIST,
        GAME_LIST_STATUS,
    }

    /**
     * Written as CLASSIC or TURKISH in the search, invite and ceza messages.
     */
    public enum OnlineGameType {
        CLASSIC, TURKISH
    }

}
