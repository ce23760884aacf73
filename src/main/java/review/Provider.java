package review;

/**
 * Provides instances of {@code T}.
 *
 * @param <T> the type of object returned by this provider
 */
public interface Provider<T> {
  /**
   * Returns an instance of {@code T}.
   */
  T get();
}
