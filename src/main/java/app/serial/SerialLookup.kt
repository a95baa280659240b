/*
 * Resolves the concrete serializer for a value, or the deserializer for a subtype name, of a
 * polymorphic base, and fails through the throw helpers when the lookup finds none.
 */
package app.serial

import app.serial.polymorphic.PolymorphicSerializerBase
import app.serial.polymorphic.throwUnknownSubtypeName
import app.serial.polymorphic.throwUnregisteredSubclass
import kotlinx.serialization.encoding.Encoder

internal fun <T : Any> PolymorphicSerializerBase<T>.findSerializer(
    encoder: Encoder,
    value: T
): ValueSerializer<T> {
    return findSerializerOrNull(encoder, value)
        ?: throwUnregisteredSubclass(value::class, baseClass)
}

internal fun <T : Any> PolymorphicSerializerBase<T>.findDeserializer(
    decoder: kotlinx.serialization.encoding.c_2,
    className: String?
): ValueDeserializer<T> {
    // A null className also reaches the throw helper.
    return findDeserializerOrNull(decoder, className)
        ?: throwUnknownSubtypeName(className, baseClass)
}
