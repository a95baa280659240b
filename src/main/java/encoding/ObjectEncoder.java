package encoding;

import java.io.IOException;

/** Encoder that writes an object into an encoding context. */
public interface ObjectEncoder<T> {

  /** Encodes the object {@code t} into the context {@code ctx} passed in */
  void encode(Object t, Object ctx) throws IOException;
}
