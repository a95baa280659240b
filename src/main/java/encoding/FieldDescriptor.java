package encoding;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Class that represents an entry to be encoded by encoders with their properties. A field is
 * defined in terms if its name and properties.
 */
public final class FieldDescriptor {

  private final String name;
  private final Map<Class<?>, Object> properties;

  public static Builder builder(String name) {
    return new Builder(name);
  }

  public static FieldDescriptor of(String name) {
    return new FieldDescriptor(name, Collections.emptyMap());
  }

  public String getName() {
    return name;
  }

  public <T extends Annotation> T getProperty(Class<T> annotationType) {
    // Properties are keyed by annotation type, so the cast matches the stored value; absent types
    // give null.
    return (T) properties.get(annotationType);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor that = (FieldDescriptor) o;
    // Two descriptors are equal only if names and all properties match; a null name throws here.
    return name.equals(that.name) && properties.equals(that.properties);
  }

  @Override
  public int hashCode() {
    // Consistent with equals, since both use only name and properties.
    return 31 * name.hashCode() + properties.hashCode();
  }

  @Override
  public String toString() {
    // Prints only the property values, not their types.
    return "FieldDescriptor{" + "name=" + name + ", properties=" + properties.values() + "}";
  }

  private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  /**
   * A builder object that helps with constructing {@link FieldDescriptor} by specifying intermediate
   * fields and properties with the setter method and calling {@code build()} when the descriptor
   * is fully specified.
   */
  public static final class Builder {

    private final String name;
    /**
     * Left null until the first property is added, so a builder with none shares the empty map.
     */
    private Map<Class<?>, Object> properties = null;

    Builder(String name) {
      this.name = name;
    }

    public FieldDescriptor build() {
      // Copies the map so later withProperty calls on this builder do not change built
      // descriptors.
      Map<Class<?>, Object> props =
          properties == null
              ? Collections.emptyMap()
              : Collections.unmodifiableMap(new HashMap<>(properties));
      return new FieldDescriptor(name, props);
    }

    @SuppressWarnings("unchecked")
    public <T extends Annotation> Builder withProperty(T property) {
      if (properties == null) {
        properties = new HashMap<>();
      }
      // A second property of the same annotation type replaces the first.
      properties.put(property.annotationType(), property);
      return this;
    }
  }
}
