package app.reflect

/**
 * Represents a property with one receiver.
 *
 * @param T the type of the receiver.
 * @param V the type of the property value.
 */
public interface ReflectProperty<T, out V> : ReflectProperty1<T, V>, ReflectPropertyBase<V>
