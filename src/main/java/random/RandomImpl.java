package random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class RandomImpl extends RandomBase {

    private final RandomStorage storage = new RandomStorage();

    @Override
    public Random getRandom() {

        Random random = this.storage.get();

        // Storage must hold a non-null Random; null fails here rather than at the caller.
        Intrinsics.checkNotNullExpressionValue(random, "implStorage.get()");

        return random;
    }
}
