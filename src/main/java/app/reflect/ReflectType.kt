package app.reflect

/**
 * Represents a type, such as the return type of a callable.
 */
public interface ReflectType : Annotated {

}
