// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging (firebase-messaging is not
// served by Maven Central): the registration token (made from the device's ANDROID_ID, so each device has its own)
// and topic (un)subscriptions answer at once, as completed tasks of play-services-tasks.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.provider.Settings;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static synchronized FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        String androidId = Settings.Secure.getString(ActivityThread.currentApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return Tasks.forResult(UUID.nameUUIDFromBytes(("fcm:" + androidId).getBytes(StandardCharsets.UTF_8)).toString());
    }

    /**
     * Nothing is registered and the task always succeeds, unlike Firebase, which subscribes on its
     * servers and can fail.
     */
    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return Tasks.forResult(null);
    }
}
