package encoding;

import java.io.IOException;

/**
 * Encoder for a single value, as opposed to named fields.
 */
public interface ValueEncoder<T> {

  /** Encodes the object {@code t} into the context {@code ctx} passed in */
  void encode(Object t, Object ctx) throws IOException;
}
