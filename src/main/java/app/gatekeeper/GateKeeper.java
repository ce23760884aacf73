/*
 * Immutable value pairing a non-null name with an enabled flag. equals and hashCode both use the
 * name and the flag, so two instances with the same pair are interchangeable in sets or as map
 * keys.
 */
package app.gatekeeper;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data model representing a single gatekeeper value.
 */
public final class GateKeeper {

    private final String name;
    private final boolean enabled;

    public GateKeeper(String name, boolean enabled) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GateKeeper)) {
            return false;
        }
        GateKeeper other = (GateKeeper) o;
        return Intrinsics.areEqual(name, other.name) && enabled == other.enabled;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        // Example: name "a" hashes to 97, so enabled true gives 31*97+1 = 3008 and false gives
        // 3007.
        result = 31 * result + (enabled ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The flag is printed under the label value.
        return "GateKeeper(name=" + name + ", value=" + enabled + ")";
    }
}
