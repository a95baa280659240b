/*
 * Offers one static warmUp call that has no effect.
 */
package media;

public final class CodecWarmup {
  public static void warmUp() {
    // Intentionally empty.
  }
}
