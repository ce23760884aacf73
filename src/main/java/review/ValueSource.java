/*
 * Source of a T value; ScopedProvider implements it alongside Provider.
 */
package review;

public interface ValueSource<T> {

  T get();
}
