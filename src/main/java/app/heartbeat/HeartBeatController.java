package app.heartbeat;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.core.os.w_2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import h7.UserAgentSource;

import k6.App;

import m6.BackgroundExecutor;

import n6.ComponentRegistration;
import n6.ComponentResolver;
import n6.DependencySpec;
import n6.QualifiedKey;

import w8.JsonArray;
import w8.JsonObject;

import y6.Provider;

/**
 * Records heartbeats in storage and turns them into a compressed header value. All storage access
 * is synchronized on this instance.
 */
public class HeartBeatController implements HeartBeatsHeaderProvider, HeartBeatInfo {
    private final Executor executor;
    private final Context appContext;
    private final Provider<UserAgentSource> userAgentProvider;
    private final Provider<HeartBeatStorage> storageProvider;
    private final Set<HeartBeatProvider> heartBeatProviders;

    private HeartBeatController(Context context, String tag, Set<HeartBeatProvider> heartBeatProviders, Provider<UserAgentSource> userAgentProvider, Executor executor) {
        // This provider builds a new HeartBeatStorage on every get(), keyed by the App persistence
        // key passed as tag.
        this(
                () -> createStorage(context, tag), heartBeatProviders, executor, userAgentProvider, context);
    }

    HeartBeatController(Provider<HeartBeatStorage> storageProvider, Set<HeartBeatProvider> heartBeatProviders, Executor executor, Provider<UserAgentSource> userAgentProvider, Context appContext) {
        this.storageProvider = storageProvider;
        this.heartBeatProviders = heartBeatProviders;
        this.executor = executor;
        this.userAgentProvider = userAgentProvider;
        this.appContext = appContext;
    }

    public static ComponentRegistration<HeartBeatController> getComponent() {
        QualifiedKey lightweight = QualifiedKey.of(BackgroundExecutor.class, Executor.class);
        return ComponentRegistration
                .builder(HeartBeatController.class, HeartBeatsHeaderProvider.class, HeartBeatInfo.class)
                .add(DependencySpec.required(Context.class))
                .add(DependencySpec.required(App.class))
                .add(DependencySpec.setOf(HeartBeatProvider.class))
                .add(DependencySpec.providerOf(UserAgentSource.class))
                .add(DependencySpec.requiredQualified(lightweight))
                .factory(container -> createInstance(lightweight, container))
                .build();
    }

    /**
     * Reads the same five dependencies that getComponent declares. The executor is the one
     * qualified by BackgroundExecutor.
     */
    private static HeartBeatController createInstance(QualifiedKey lightweightExecutor, ComponentResolver container) {
        Context applicationContext = container.get(Context.class);
        String appId = container.get(App.class).getPersistenceKey();
        Set<HeartBeatProvider> heartbeatProviders = container.getSet(HeartBeatProvider.class);
        Provider<UserAgentSource> userAgentProvider = container.getProvider(UserAgentSource.class);
        Executor executor = (Executor) container.getQualified(lightweightExecutor);
        return new HeartBeatController(applicationContext, appId, heartbeatProviders, userAgentProvider, executor);
    }

    private String buildHeartBeatPayload() throws IOException {
        synchronized (this) {
            final HeartBeatStorage storage = storageProvider.get();
            List<HeartBeatRecord> storedHeartBeats = storage.getHeartBeats();
            // Reads and clears under the same lock that recordHeartBeat takes, so no heartbeat can
            // be stored between the two steps and then lost.
            storage.clearHeartBeats();
            final JsonArray heartbeatsPayload = new JsonArray();
            for (int i = 0; i < storedHeartBeats.size(); i++) {
                HeartBeatRecord record = storedHeartBeats.get(i);
                final JsonObject recordJson = new JsonObject();
                recordJson.put("agent", record.getUserAgent());
                recordJson.put("dates", new JsonArray(record.getDates()));
                heartbeatsPayload.add(recordJson);
            }
            JsonObject payloadJson = new JsonObject();
            payloadJson.put("heartbeats", heartbeatsPayload);
            payloadJson.put("version", "2");
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The payload is JSON, gzipped, then URL-safe Base64 without padding or line breaks.
            // Resources close in reverse order, so gzip writes its trailer into the Base64 stream
            // before that stream emits its final characters. Reading the buffer only after the try
            // block is what makes the result complete.
            try (Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                 GZIPOutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream)) {
                gzipOutputStream.write(payloadJson.toString().getBytes("UTF-8"));
            }

            return byteArrayOutputStream.toString("UTF-8");
        }
    }

    private static HeartBeatStorage createStorage(Context context, String tag) {
        return new HeartBeatStorage(context, tag);
    }

    /**
     * Returns Void only so it can serve as a Tasks.call callable.
     */
    private Void recordHeartBeat() {
        synchronized (this) {
            final HeartBeatStorage storage = storageProvider.get();
            final long msNow = System.currentTimeMillis();
            storage.storeHeartBeat(msNow, userAgentProvider.get().getUserAgent());
        }
        return null;
    }

    @Override
    public Task<String> getHeartBeatsHeader() {
        // When w_2.a(appContext) is false, the header is an empty string and stored heartbeats are
        // left untouched.
        if (!w_2.a(appContext)) {
            return Tasks.forResult("");
        }

        return Tasks.call(executor, () -> {
            final String payload = buildHeartBeatPayload();
            return payload;
        });
    }

    @Override
    public synchronized HeartBeatCode getHeartBeatCode(String heartBeatTag) {
        final long msNow = System.currentTimeMillis();
        final HeartBeatStorage storage = storageProvider.get();
        // The tag is ignored and storage alone decides. Sending is marked before GLOBAL is
        // returned.
        if (storage.isHeartBeatDue(msNow)) {
            storage.markHeartBeatSent();
            return HeartBeatCode.GLOBAL;
        } else {
            return HeartBeatCode.NONE;
        }
    }


    public Task<Void> flushHeartBeats() {
        // With no registered providers, nothing is recorded.
        if (heartBeatProviders.size() <= 0) {
            return Tasks.forResult(null);
        }
        if (!w_2.a(appContext)) {
            return Tasks.forResult(null);
        }
        return Tasks.call(executor, () -> recordHeartBeat());
    }
}
