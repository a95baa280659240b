package app.reflect

import app.functions.Function0

/**
 * Represents a property which does not have a receiver parameter.
 *
 * @param V the property value type.
 */
public interface ReflectProperty0<out V> : ReflectPropertyBase<V>, Function0<V> {
    /**
     * Returns the current value of the property.
     */
    public fun get(): V
}
