package di;

import javax.inject.Provider;

/**
 * A {@link Provider} which lazily obtains the value from a delegate provider once, using
 * double-checked locking, and returns the cached value on every later call.
 */
public final class DoubleCheck<T> implements Provider<T> {
  /**
   * Private sentinel distinct from every value, so a null from the delegate is still cached as a
   * real result.
   */
  private static final Object UNINITIALIZED = new Object();

  /**
   * Cleared after the first successful get so the delegate can be garbage-collected.
   */
  private volatile Provider<T> provider;
  private volatile Object instance = UNINITIALIZED;

  private DoubleCheck(Provider<T> provider) {
    this.provider = provider;
  }

  /**
   * Returns a provider that caches the value from the given delegate provider. If the delegate
   * already is a {@link DoubleCheck}, it is returned.
   */
  @SuppressWarnings("unchecked")
  public static <P extends Provider<T>, T> Provider<T> of(P provider) {
    // Rejects a null delegate here instead of failing later inside get.
    Preconditions.checkNonNullClass(provider);
    if (provider instanceof DoubleCheck) {
      // Avoids wrapping twice, which would add a second lock without any change in caching.
      return provider;
    }
    return new DoubleCheck<>(provider);
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    // Read the volatile field once so the fast path does one volatile read and returns without
    // locking.
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        // Re-read under the lock because another thread may have stored the value since the first
        // check.
        result = instance;
        if (result == UNINITIALIZED) {
          result = provider.get();
          // Fails if the delegate re-entered this provider and a different value was stored meanwhile.
          instance = reentrantCheck(instance, result);
          // The delegate is no longer needed.
          provider = null;
        }
      }
    }

    return (T) result;
  }

  /**
   * Returns {@code newInstance}, throwing if {@code currentInstance} is neither {@link #UNINITIALIZED}
   * nor the same instance as {@code newInstance}.
   */
  private static Object reentrantCheck(Object currentInstance, Object newInstance) {
    // Accepts the same instance returned twice from re-entry; only a differing instance is an
    // error.
    if (currentInstance != UNINITIALIZED && currentInstance != newInstance) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning different results: "
              + currentInstance
              + " & "
              + newInstance
              + ". This is likely due to a circular dependency.");
    }
    return newInstance;
  }
}
