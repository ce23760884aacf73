/*
 * Keeps, per app id, a name-keyed map of gatekeepers. replace builds a fresh inner map and
 * installs it with one put, so a concurrent listFor sees either the whole old set or the whole new
 * one, and listFor copies the values into a new list.
 */
package app.gatekeeper;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread-safe registry storing the latest gatekeeper states per application.
 */
public final class GateKeeperRegistry {

    private final ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>> byApp =
            new ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>();

    public List<GateKeeper> listFor(String appId) {
        Intrinsics.checkNotNullParameter(appId, "appId");
        ConcurrentHashMap<String, GateKeeper> entries = byApp.get(appId);
        if (entries == null) {
            // Null, not an empty list, marks an app that was never replaced; an app replaced with
            // an empty list yields an empty list.
            return null;
        }
        ArrayList<GateKeeper> result = new ArrayList<GateKeeper>(entries.size());
        for (Map.Entry<String, GateKeeper> entry : entries.entrySet()) {
            result.add(entry.getValue());
        }
        return result;
    }

    public void replace(String appId, List<GateKeeper> gateKeeperList) {
        Intrinsics.checkNotNullParameter(appId, "appId");
        Intrinsics.checkNotNullParameter(gateKeeperList, "gateKeeperList");
        ConcurrentHashMap<String, GateKeeper> entries = new ConcurrentHashMap<String, GateKeeper>();
        for (GateKeeper gateKeeper : gateKeeperList) {
            // With duplicate names, the last one in the input list wins.
            entries.put(gateKeeper.getName(), gateKeeper);
        }
        byApp.put(appId, entries);
    }
}
