/*
 * Attaches one exception to another as suppressed through a reflectively found
 * Throwable.addSuppressed, and creates a default RandomSource. ThrowableMethods scans Throwable's
 * public methods once, when its INSTANCE is first needed, and keeps the first addSuppressed whose
 * first parameter is Throwable; when none is found, addSuppressed does nothing.
 */
package util.suppress;

import kotlin.jvm.internal.Intrinsics;

import random.RandomImpl;
import random.RandomSource;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;

/**
 * Reflective access to the suppressed-exception methods of {@link Throwable}.
 */
public class SuppressionHelper {

    /**
     * Adds {@code exception} as a suppressed exception to {@code cause}, if possible.
     */
    public void addSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        // A null method means the scan found no addSuppressed, and exception is dropped without
        // notice.
        Method addSuppressed = ThrowableMethods.INSTANCE.getAddSuppressedMethod();
        if (addSuppressed != null) {
            try {
                addSuppressed.invoke(cause, exception);
            } catch (Throwable thrown) {
                // Method.invoke wraps what addSuppressed throws in an InvocationTargetException,
                // and that wrapper is what leaves here; for example addSuppressed(e, e) ends as an
                // InvocationTargetException around an IllegalArgumentException.
                throw sneakyThrow(thrown);
            }
        }
    }

    /**
     * Creates the platform's default RandomSource.
     */
    public RandomSource defaultPlatformRandom() {
        return new RandomImpl();
    }

    // Rethrows any throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged, checked or not; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    private static final class ThrowableMethods {
        /**
         * Built during class initialization, on first access to INSTANCE, so the scan runs at most
         * once.
         */
        static final ThrowableMethods INSTANCE = new ThrowableMethods();
        private final Method addSuppressedMethod;
        private final Method getSuppressedMethod;

        private ThrowableMethods() {
            Method[] throwableMethods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
            int length = throwableMethods.length;
            // First addSuppressed overload taking a Throwable, or null if there is none.
            Method found = null;
            int i = 0;
            while (i < length) {
                Method method = throwableMethods[i];
                i++;
                if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                    Class<?>[] params = method.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(params, "it.parameterTypes");
                    // firstOrNull yields null for a method without parameters, so only overloads
                    // whose first parameter is exactly Throwable match.
                    if (Intrinsics.areEqual(ArraysKt.firstOrNull(params), Throwable.class)) {
                        found = method;
                        break;
                    }
                }
            }
            this.addSuppressedMethod = found;
            Method getSuppressed = null;
            int index = 0;
            length = throwableMethods.length;
            // getSuppressed is matched by name alone.
            while (index < length) {
                Method candidate = throwableMethods[index];
                ++index;
                if (Intrinsics.areEqual(candidate.getName(), "getSuppressed")) {
                    getSuppressed = candidate;
                    break;
                }
            }

            this.getSuppressedMethod = getSuppressed;
        }

        public final Method getAddSuppressedMethod() {
            return this.addSuppressedMethod;
        }
    }


}
