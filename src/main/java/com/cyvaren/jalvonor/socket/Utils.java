package com.cyvaren.jalvonor.socket;

import com.cyvaren.jalvonor.rest.Player;

import w8.b_2;
import w8.c_2;

public class Utils {


    public Utils (){

    }



    public String getAddTicket(int ticket) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.ADD_TICKET);
            data.E("ticket", ticket);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }



    public String getChat(final long friendShipId, final String friendId, final String message) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.CHAT);
            data.F("friendshipId", friendShipId);
            data.G("friendId", friendId);
            data.G("message", message);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCheckRequest(final GameActions action, final String requestId) {
        final c_2 data = new c_2();
        try {
            data.G("flag", action);
            data.G("requestId", requestId);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getDeleteChat(final long friendShipId, final String friendId) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.DELETE_CHAT);
            data.F("friendshipId", friendShipId);
            data.G("friendId", friendId);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getEnterGame(final String authGameId) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.SEARCH_PLAYER_LIST);
            data.G("game_id", authGameId);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getExitAgainPlay(final String authGameId, final GameActions play) {
        final c_2 data = new c_2();
        try {
            data.G("flag", play);
            data.G("game_id", authGameId);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getFlag(final GameActions action) {
        final c_2 data = new c_2();
        try {
            data.G("flag", action);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getFriendAction(final long friendShipId, final String friendId, int friendStatus
            , String username, String image, int block, int started) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.FRIENDSHIP);
            data.F("friendshipId", friendShipId);
            data.G("userId", friendId);
            data.E("friendStatus", friendStatus);
            data.G("name", username);
            data.G("image", image);
            data.E("block", block);
            data.E("started", started);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getGame(final String gameId) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.GET_GAME);
            data.G("gameId",gameId );
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getGameCeza(final GameActions actionType, final OnlineGameType gameType, final String authGameId, final int status) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.GAME_CEZA);
            data.G("action_type", actionType);
            data.G("game_type", gameType);
            data.G("game_id", authGameId);
            data.E("ticket", status);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getGameListStatus(final boolean gameIsFinish) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.GAME_LIST_STATUS);
            data.H("status", gameIsFinish);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getGameMessageEmoji(final String authGameId, final String message, final String emoji, final String voice) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.GAME_MESSAGE_EMOJI);
            data.G("gameId", authGameId);
            if (message != null)
                data.G("message", message);
            if (emoji != null)
                data.G("emoji", emoji);
            if (voice != null)
                data.G("text", voice);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getGameOverExitPlayer(final GameActions play, final String authGameId) {
        final c_2 data = new c_2();
        try {
            data.G("flag", play);
            data.G("game_id", authGameId);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getNotification(final String key, final int status) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.NOTIFICATION);
            data.G("key", key);
            data.E("status", status);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getPlayCell(final String authGameId, final int cell) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.PLAY_CELL);
            data.G("game_id", authGameId);
            data.E("cell", cell);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getPlayInvite(final OnlineGameType gameType, final String authGameId, final String friendId) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.PLAY_INVITE);
            data.G("gameType", gameType);
            data.G("gameId", authGameId);
            data.G("player2Id", friendId);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getPlayInviteRejected(final String authGameId, final String friendId) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.INVITE_GAME_REJECTED);
            data.G("gameId", authGameId);
            data.G("player2Id", friendId);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getPlayerStatus(final Player.PlayerStatus status) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.PLAYER_STATUS);
            data.G("status", status);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getRejectedAGame(final String gameId) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.PLAY_INVITE_ADMIN);
            data.G("gameId", gameId);
            data.H("status", false);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getRequestCheck(final String requestId) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.REQUEST_CHEKED);
            data.G("requestId", requestId);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getResponseEndGame(final String authGameId, final String userId, final int status) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.RESPONSE_FOR_END_GAME);
            data.G("gameId", authGameId);
            data.G("userId", userId);
            data.E("status", status);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getSearchPlayer(final OnlineGameType gameType) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.SEARCH_PLAYER);
            data.G("game_type", gameType);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getSendMessageJSON(final String message) {
        final c_2 messageJSON = new c_2();
        try {
            messageJSON.G("flag", "FLAG_MESSAGE");
            messageJSON.G("message", message);
            return messageJSON.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getShowMessage(final long friendShipId) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.SHOW_MESSAGE);
            data.F("friendshipId", friendShipId);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getActionEnd(final String authGameId, final int hamle) {
        final c_2 data = new c_2();
        try {
            data.G("flag", GameActions.ACTION_END);
            data.G("game_id", authGameId);
            data.E("hamle", hamle);
            return data.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return null;
    }




    /*** game actions***/
    public enum GameActions {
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

    public enum OnlineGameType {
        CLASSIC, TURKISH
    }

}
