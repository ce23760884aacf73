/*
 * Abstract integer random source whose nextInt(from, until) builds a uniform draw in [from, until)
 * from the subclass's nextBits and nextRawInt. Default is a serializable singleton that forwards
 * every call to the platform source from RandomProvider, and serializes as a marker that resolves
 * back to DEFAULT.
 */
package random;

import java.io.Serializable;

import kotlin.random.RandomKt;

import util.suppress.RandomProvider;

public abstract class RandomSource {

    public abstract int nextBits(int bitCount);

    public abstract int nextRawInt();

    public abstract int nextInt(int until);

    public int nextInt(int from, int until) {
        int n;
        RandomKt.checkRangeBounds(from, until);
        n = until - from;

        int rnd;
        // n equals MIN_VALUE when the span is exactly 2^31; that is still a power of two, and
        // nextBits(31) covers it. Example: from 3, until 11 gives n 8, so nextBits(3) yields 0 to
        // 7 and the result 3 to 10.
        if (n > 0 || n == Integer.MIN_VALUE) {
            if ((-n & n) == n) {
                // n is a power of two: exactly log2(n) random bits are needed
                rnd = nextBits(RandomKt.fastLog2(n));
            } else {
                // reject values from the incomplete last block to keep the result uniform
                do {
                    int bitsValue = nextRawInt() >>> 1;
                    int result = bitsValue % n;
                    // The unsigned shift gives a 31-bit value; this sum overflows negative exactly
                    // when bitsValue lies in the final partial block of n values, and such draws
                    // are retried.
                    if (bitsValue - result + (n - 1) >= 0) {
                        rnd = result;
                        break;
                    }
                }while (true);
            }
            return from + rnd;
        } else {
            // the range does not fit in an int: draw until the value falls inside it
            do {
                rnd = nextRawInt();
            } while (from > rnd || rnd >= until);
            return rnd;
        }
    }

    public static final class Default extends RandomSource implements Serializable {

        private Default() {
        }

        @Override
        public int nextBits(int bitCount) {
            return getPlatform().nextBits(bitCount);
        }

        @Override
        public int nextRawInt() {
            return getPlatform().nextRawInt();
        }

        @Override
        public int nextInt(int until) {
            return getPlatform().nextInt(until);
        }

        @Override
        public int nextInt(int from, int until) {
            return getPlatform().nextInt(from, until);
        }

        /**
         * Serialization writes the marker instead, and its readResolve returns DEFAULT, so a
         * deserialized stream yields the existing singleton.
         */
        private Object writeReplace() {
            return SerializedDefault.INSTANCE;
        }

        private static final class SerializedDefault implements Serializable {
            private static final long serialVersionUID = 0;
            public static final SerializedDefault INSTANCE = new SerializedDefault();

            private Object readResolve() {
                return DEFAULT;
            }
        }
    }

    public static final Default DEFAULT = new Default();
    private static final RandomSource platform = RandomProvider.instance.defaultPlatformRandom();

    public static final RandomSource getPlatform() {
        return platform;
    }

}
