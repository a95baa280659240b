package app.reflect

/**
 * Represents the visibility levels of declarations.
 */
public enum class ReflectVisibility {
    /**
     * The declaration is accessible from anywhere.
     */
    PUBLIC,

    /**
     * The declaration is accessible from its class and all its subclasses.
     */
    PROTECTED,

    /**
     * The declaration is accessible from within the same module.
     */
    INTERNAL,

    /**
     * The declaration is accessible only from within its containing declaration.
     */
    PRIVATE
}
