package app.reflect

import app.functions.Function2

/**
 * Represents a property with two receiver parameters.
 *
 * @param T the type of the first receiver.
 * @param D the type of the second receiver.
 * @param V the property value type.
 */
public interface ReflectProperty2<T, D, out V> : ReflectPropertyBase<V>, Function2<T, D, V> {
    /**
     * Returns the current value of the property.
     *
     * @param receiver1 the value for the first receiver parameter.
     * @param receiver2 the value for the second receiver parameter.
     */
    public fun invoke2(receiver1: T, receiver2: D): V

    /**
     * Represents the accessor of the property.
     */
    public val setter: Setter<T, D, V>

    /**
     * Represents the accessor of a property with two receivers.
     */
    public interface Setter<T, D, out V> : ReflectFunction<V>, Function2<T, D, V>
}
