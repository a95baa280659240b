/*
 * Declares a final class with no fields, methods or constructors of its own.
 */
package signature;

public final class SignatureDefaults {
}
