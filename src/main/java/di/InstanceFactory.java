package di;

/**
 * A provider which only returns the instance passed in.
 */
public final class InstanceFactory<T> implements ScopedProvider<T> {

  /**
   * Never handed out by create, which rejects null.
   */
  private static final InstanceFactory<Object> NULL_FACTORY = new InstanceFactory<>(null);

  private final T instance;

  private InstanceFactory(T instance) {
    this.instance = instance;
  }

  /**
   * Returns a factory that always supplies {@code instance}, which must not be null.
   */
  @SuppressWarnings("unchecked")
  public static <T> ScopedProvider<T> create(T instance) {
    // A null instance throws NullPointerException with this message instead of being stored.
    return new InstanceFactory<T>(Preconditions.checkNotNull(instance, "instance cannot be null"));
  }

  @Override
  public T get() {
    return instance;
  }
}
