package app.reflect

import app.functions.Function1

/**
 * Represents a property which has exactly one receiver.
 *
 * @param T the type of the receiver.
 * @param V the property value type.
 */
public interface ReflectProperty1<T, out V> : ReflectPropertyBase<V>, Function1<T, V> {
    /**
     * Returns the current value of the property.
     *
     * @param receiver the value for the receiver parameter.
     */
    public fun get(receiver: T): V

    /**
     * Represents the getter of the property.
     */
    public val getter: Getter<T, V>

    /**
     * Represents the getter of a property with one receiver.
     *
     * @param T the type of the receiver.
     * @param V the property value type.
     */
    public interface Getter<T, out V> : ReflectFunction<V>, Function1<T, V>
}
