package app.slot;

import app.resources.ResourceStore;

import app.tile.Asset;

/**
 * Resolves a resource id to an Asset; StoreLookup hands the id to a ResourceStore.
 */
public interface ModelLookup {
    public Asset lookup(String resId);

    public static class StoreLookup implements ModelLookup {
        public final ResourceStore store;

        public StoreLookup(ResourceStore store) {
            this.store = store;
        }

        @Override
        public Asset lookup(String resId) {
            return store.load(resId, Asset.class);
        }
    }
}
