/*
 * Adapts a java.util.Random supplied by a subclass to the RandomSource API; every draw is
 * delegated to getRandom().
 */
package random;

import java.util.Random;

import kotlin.random.RandomKt;

/**
 * A RandomSource drawing from a java.util.Random that subclasses supply.
 */
public abstract class RandomBase extends RandomSource {

    public abstract Random getRandom();

    @Override
    public int nextBits(int bitCount) {
        // Keeps the upper bitCount bits of one 32-bit draw.
        return RandomKt.takeUpperBits(getRandom().nextInt(), bitCount);
    }

    @Override
    public int nextRawInt() {
        return getRandom().nextInt();
    }

    @Override
    public int nextInt(int until) {
        return getRandom().nextInt(until);
    }
}
