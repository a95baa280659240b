package app.reflect

/**
 * A reflected declaration identified by a descriptor string.
 */
public interface ReflectDescriptor<out T : Any> : ReflectDeclaration, Annotated {
    /**
     * String identifying this declaration, compared by matchesOwner and hashing implementations.
     */
    public val descriptor: String

    /**
     * Returns `true` if [owner] matches this declaration.
     */
    public fun matchesOwner(owner: Any): Boolean

    override fun hashCode(): Int
}
