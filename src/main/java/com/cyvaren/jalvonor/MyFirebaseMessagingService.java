package com.cyvaren.jalvonor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.game.GameState;
import app.network.UserDataUpdater;

/**
 * Turns FCM data payloads into local notifications and forwards refreshed tokens to the game
 * server.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Shows a notification that opens the launcher with the given id and optional action extras.
     */
    private void showNotification(int id, String title, String message, String action, String actionId) {

        Intent intent = new Intent(this, AndroidLauncher.class);
        intent.putExtra("item_id", id);
        // Blank or whitespace-only values are left out, so these extras exist only when they carry
        // text.
        if (action != null && action.trim().length() > 0) {
            intent.putExtra("action", action);
        }
        if (actionId != null && actionId.trim().length() > 0) {
            intent.putExtra("action_id", actionId);
        }

        // From Android 12 (S) a PendingIntent must state its mutability, so FLAG_MUTABLE is used
        // there and FLAG_ONE_SHOT on older versions. The request code is the notification id and
        // FLAG_UPDATE_CURRENT puts this notification's extras in, since extras do not tell
        // PendingIntents apart.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id /* Request code */, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setLights(Color.RED, 1000, 3000)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setDefaults(7)
                        .setContentIntent(pendingIntent);


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not make a second channel, so this
            // can run on every notification.
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // Posting with an id already in use replaces the earlier notification with that id.
        notificationManager.notify(id, notificationBuilder.build());
    }

    /**
     * Stores the token and sends it as a USER_FCM update when the game and user data are available.
     *
     * @param token The new token.
     */
    private void sendTokenToServer(String token) {
        // The token is sent only when the user data updater, current user and player name are all set;
        // otherwise it is dropped and not retried here.
        if (MainGame.userDataUpdater != null && GameState.localUserId != null && GameState.sessionToken != null) {
            GameState.fcmToken = token;
            MainGame.userDataUpdater.update(UserDataUpdater.UpdateType.USER_FCM, token, null, null);
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            org.json.JSONObject message = new org.json.JSONObject(remoteMessage.getData());
            // The notification is built and posted on the main looper, not on the messaging thread
            // this callback runs on.
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {

                @Override
                public void run() {
                    showNotification(message.optInt("item_id"), message.optString("title"), message.optString("message"), message.optString("action"), message.optString("action_id"));
                }
            });


        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Called with a refreshed FCM token.
     */
    @Override
    public void onNewToken(String token) {
        // The token value itself is not written to the log.
        Log.d("MyFirebaseMsgService", "Refreshed token");
        sendTokenToServer(token);
    }

}
