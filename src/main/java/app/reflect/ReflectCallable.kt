package app.reflect

/**
 * A callable entity that is reachable through reflection ([ReflectFunction], [ReflectProperty1.Getter], and others).
 *
 * @param R return type of the callable object
 */
public interface ReflectCallable<out R> : Annotated {

    /**
     * Name of this callable.
     */
    public val name: String

    /**
     * The parameters of this callable.
     */
    public val parameters: List<Any>

    /**
     * The return type of this callable.
     */
    public val returnType: ReflectType

    /**
     * The type parameters of this callable.
     */
    public val typeParameters: List<Any>

    /**
     * The visibility of this callable.
     */
    public val visibility: ReflectVisibility?

    /**
     * `true` if this callable is abstract.
     */
    public val isAbstract: Boolean

    /**
     * `true` if this callable is final.
     */
    public val isFinal: Boolean

    /**
     * `true` if this callable is open.
     */
    public val isOpen: Boolean

    /**
     * `true` if this callable is suspending.
     */
    public val isSuspend: Boolean

    /**
     * Calls this callable with the specified list of [args] as arguments.
     */
    public fun call(vararg args: Any?): R

    /**
     * Calls this callable with the specified [args] map, where keys are parameters and values are the
     * corresponding arguments.
     *
     * @see call
     */
    public fun callBy(args: Map<Any, Any?>): R
}
