/*
 * Turns a value into a String; `in T` accepts serializers of supertypes.
 */
package app.serial

internal interface StringFormat : SerializerModuleProvider {
    public fun <T> encodeToString(serializer: ValueSerializer<in T>,
        value: T): String
}
