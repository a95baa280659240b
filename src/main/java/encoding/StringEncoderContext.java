package encoding;

import java.io.IOException;

/**
 * Context for encoding single values that are not associated with a field.
 */
public interface StringEncoderContext {

  /** Encodes a string value. */
  StringEncoderContext addString(String value) throws IOException;

  /**
   * Writes a boolean to the same single-value context as addString.
   */
  StringEncoderContext addBoolean(boolean value) throws IOException;
}
