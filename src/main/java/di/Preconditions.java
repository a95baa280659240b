package di;

/**
 * A static utility class that uses customizable error messages.
 *
 */
public final class Preconditions {

  /** Checks the value is is not null, and returns it, otherwise it throws a NullPointerException */
  public static <T> T checkNotNull(T o, String about) {
    if (o == null) {
      throw new NullPointerException(about);
    }
    return o;
  }

  /** Checks the value is is not null, and returns it, otherwise it throws a NullPointerException */
  public static <T> T checkNotNullFromProvides(T o) {
    if (o == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return o;
  }


  /**
   * Checks that {@code builderField} is set, otherwise it throws an IllegalStateException.
   */
  public static <T> void checkBuilderRequirement(T builderField, Class<T> clazz) {
    // Only null fails; any non-null value, including an empty one, passes.
    if (builderField == null) {
      // getCanonicalName can be null for local or anonymous classes, which then prints "null must
      // be set".
      throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
    }
  }


  /** Throws {@link NullPointerException} if {@code instance} is null. */
  public static <T> T checkNonNullClass(T instance) {
    // Calling getClass() throws NullPointerException for a null instance.
    instance.getClass();
    return instance;
  }

}
