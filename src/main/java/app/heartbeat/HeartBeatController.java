/*
 * Keeps a record of heartbeats in a HeartBeatStorage tied to the app and turns them into a
 * compressed request header, and it is registered as a Firebase component. The component factory
 * collects the context, the app's persistence key, the set of consumers, a user-agent provider and
 * the Background executor, then builds a storage provider from the key. flushHeartBeats schedules
 * recordHeartBeat on that executor, which stores the current time together with the user agent.
 * getHeartBeatsHeader schedules buildHeartBeatPayload, which empties storage into gzip-compressed,
 * URL-safe Base64 JSON. Every method that touches storage holds the instance lock, so a
 * read-and-clear cannot interleave with a store or a due check.
 */
package app.heartbeat;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import com.google.firebase.platforminfo.UserAgentPublisher;

import com.google.firebase.FirebaseApp;

import com.google.firebase.annotations.concurrent.Background;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Qualified;

import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.firebase.heartbeatinfo.HeartBeatResult;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.firebase.inject.Provider;

/**
 * One instance serves two interfaces: the Firebase controller interface for header requests and
 * the local HeartBeatInfo for heartbeat-code queries.
 */
public class HeartBeatController implements com.google.firebase.heartbeatinfo.HeartBeatController, HeartBeatInfo {
    /**
     * Runs the two background tasks; the component binds it to the executor qualified by
     * Background.
     */
    private final Executor executor;
    private final Context appContext;
    private final Provider<UserAgentPublisher> userAgentProvider;
    /**
     * Asked for a storage object on every call rather than cached; in the production constructor
     * each get() builds a new HeartBeatStorage, so no storage object outlives one call.
     */
    private final Provider<HeartBeatStorage> storageProvider;
    /**
     * Only its size is read, and an empty set turns flushHeartBeats into a no-op.
     */
    private final Set<HeartBeatConsumer> heartBeatConsumers;

    /**
     * The argument order differs from the package-private constructor: here the executor comes
     * last, there the storage provider comes first.
     */
    private HeartBeatController(Context context, String persistenceKey, Set<HeartBeatConsumer> heartBeatConsumers, Provider<UserAgentPublisher> userAgentProvider, Executor executor) {
        // This provider builds a new HeartBeatStorage on every get(), keyed by the App persistence
        // key.
        this(
                () -> createStorage(context, persistenceKey), heartBeatConsumers, executor, userAgentProvider, context);
    }

    /**
     * Takes a ready storage provider instead of a persistence key and stores every argument as
     * given, with no null checks.
     */
    HeartBeatController(Provider<HeartBeatStorage> storageProvider, Set<HeartBeatConsumer> heartBeatConsumers, Executor executor, Provider<UserAgentPublisher> userAgentProvider, Context appContext) {
        this.storageProvider = storageProvider;
        this.heartBeatConsumers = heartBeatConsumers;
        this.executor = executor;
        this.userAgentProvider = userAgentProvider;
        this.appContext = appContext;
    }

    /**
     * Registers one instance under three types. The same Qualified object is declared as a
     * dependency and passed to the factory, so createInstance reads exactly the executor declared
     * here.
     */
    public static Component<HeartBeatController> getComponent() {
        Qualified<Executor> lightweight = Qualified.qualified(Background.class, Executor.class);
        return Component
                .builder(HeartBeatController.class, com.google.firebase.heartbeatinfo.HeartBeatController.class, HeartBeatInfo.class)
                .add(Dependency.required(Context.class))
                .add(Dependency.required(FirebaseApp.class))
                .add(Dependency.setOf(HeartBeatConsumer.class))
                .add(Dependency.requiredProvider(UserAgentPublisher.class))
                .add(Dependency.required(lightweight))
                .factory(container -> createInstance(lightweight, container))
                .build();
    }

    /**
     * Reads the same five dependencies that getComponent declares. The executor is the one
     * qualified by Background.
     */
    private static HeartBeatController createInstance(Qualified<Executor> lightweightExecutor, ComponentContainer container) {
        Context applicationContext = container.get(Context.class);
        // Only the persistence key is kept from FirebaseApp; it is handed to every
        // HeartBeatStorage the provider builds.
        String persistenceKey = container.get(FirebaseApp.class).getPersistenceKey();
        Set<HeartBeatConsumer> heartBeatConsumers = container.setOf(HeartBeatConsumer.class);
        // Kept as a provider, so the user agent is resolved each time a heartbeat is recorded
        // rather than at construction.
        Provider<UserAgentPublisher> userAgentProvider = container.getProvider(UserAgentPublisher.class);
        Executor executor = container.get(lightweightExecutor);
        return new HeartBeatController(applicationContext, persistenceKey, heartBeatConsumers, userAgentProvider, executor);
    }

    /**
     * Returns the header text. One stored record with agent A and dates d1 and d2 becomes a JSON
     * object with a heartbeats array holding one entry whose agent is A and whose dates are [d1,
     * d2], plus version 2, before it is compressed and encoded.
     */
    private String buildHeartBeatPayload() throws IOException {
        // Shares its lock with recordHeartBeat and getHeartBeatCode, so no store can land between
        // the read and the clear.
        synchronized (this) {
            final HeartBeatStorage storage = storageProvider.get();
            List<HeartBeatResult> storedHeartBeats = storage.getHeartBeats();
            // Storage is cleared before encoding starts, so if a later step throws, the records
            // already read are gone from storage.
            storage.clearHeartBeats();
            final JSONArray heartbeatsPayload = new JSONArray();
            for (int i = 0; i < storedHeartBeats.size(); i++) {
                HeartBeatResult record = storedHeartBeats.get(i);
                final JSONObject recordJson = new JSONObject();
                recordJson.put("agent", record.getUserAgent());
                recordJson.put("dates", new JSONArray(record.getUsedDates()));
                heartbeatsPayload.put(recordJson);
            }
            JSONObject payloadJson = new JSONObject();
            payloadJson.put("heartbeats", heartbeatsPayload);
            payloadJson.put("version", "2");
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Bytes flow from gzip through Base64 into the buffer. The flags use '-' and '_' in
            // place of '+' and '/', and they drop '=' padding and line breaks, so the output is
            // one unbroken token.
            try (Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                 GZIPOutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream)) {
                // Closing the try block closes gzip first and then Base64, which writes the gzip
                // trailer and the last Base64 group, so the buffer is complete only after the
                // block ends.
                gzipOutputStream.write(payloadJson.toString().getBytes("UTF-8"));
            }

            // Base64 output is ASCII, so reading it back as UTF-8 gives the encoded text
            // unchanged.
            return byteArrayOutputStream.toString("UTF-8");
        }
    }

    private static HeartBeatStorage createStorage(Context context, String persistenceKey) {
        return new HeartBeatStorage(context, persistenceKey);
    }

    /**
     * Returns Void so that it can serve as the Callable for Tasks.call.
     */
    private Void recordHeartBeat() {
        synchronized (this) {
            final HeartBeatStorage storage = storageProvider.get();
            final long msNow = System.currentTimeMillis();
            // The user agent is fetched on the executor thread at the moment of storing.
            storage.storeHeartBeat(msNow, userAgentProvider.get().getUserAgent());
        }
        return null;
    }

    @Override
    public Task<String> getHeartBeatsHeader() {
        // When UserManagerCompat.isUserUnlocked(appContext) is false, the header is an empty string and stored heartbeats are
        // left untouched.
        if (!UserManagerCompat.isUserUnlocked(appContext)) {
            return Tasks.forResult("");
        }

        // If buildHeartBeatPayload throws IOException, the task completes with that failure
        // instead of a string.
        return Tasks.call(executor, () -> buildHeartBeatPayload());
    }

    /**
     * The tag is ignored. A due result is marked sent at once, so two calls in a row give GLOBAL
     * and then NONE until storage again reports a heartbeat due. This method returns only GLOBAL
     * or NONE.
     */
    @Override
    public synchronized HeartBeatCode getHeartBeatCode(String heartBeatTag) {
        final long msNow = System.currentTimeMillis();
        final HeartBeatStorage storage = storageProvider.get();
        if (storage.isHeartBeatDue(msNow)) {
            storage.markHeartBeatSent();
            return HeartBeatCode.GLOBAL;
        } else {
            return HeartBeatCode.NONE;
        }
    }


    /**
     * When it skips, it returns an already completed task, so callers can wait on the result in
     * either case.
     */
    public Task<Void> flushHeartBeats() {
        // With no registered consumers, nothing is recorded.
        if (heartBeatConsumers.size() <= 0) {
            return Tasks.forResult(null);
        }
        // While the user is locked, storage is not touched, the same as for the header.
        if (!UserManagerCompat.isUserUnlocked(appContext)) {
            return Tasks.forResult(null);
        }
        return Tasks.call(executor, () -> recordHeartBeat());
    }
}
