package encoding;

import java.io.IOException;

/**
 * Context for encoding named values, each associated with a {@link FieldDescriptor}.
 */
public interface ObjectEncoderContext {

  /** Encodes the named long value. */
  ObjectEncoderContext addLong(FieldDescriptor field, long value) throws IOException;

  /** Encodes the named integer value. */
  ObjectEncoderContext addInt(FieldDescriptor field, int value) throws IOException;

  /** Encodes the named boolean value. */
  ObjectEncoderContext addBoolean(FieldDescriptor field, boolean value) throws IOException;

  /** Encodes the named object value. */
  ObjectEncoderContext addObject(FieldDescriptor field, Object value) throws IOException;

  /** Encodes the named double value. */
  ObjectEncoderContext addDouble(FieldDescriptor field, double value) throws IOException;
}
