package app.reflect

import db.KClassRef

/**
 * Represents a function.
 *
 * @param R return type
 */
public interface ReflectFunction<out R> : ReflectCallable<R>, KClassRef<R> {
    /**
     * Returns `true` if this function is an *external function*.
     */
    public val isExternal: Boolean

    /**
     * Returns `true` if this function is an *infix function*.
     */
    public val isInfix: Boolean

    /**
     * Returns `true` if this function is an *inline function*.
     */
    public val isInline: Boolean

    /**
     * Returns `true` if this function is an *operator function*.
     */
    public val isOperator: Boolean

    /**
     * Returns `true` if this function is a *suspend function*.
     */
    override val isSuspend: Boolean
}
