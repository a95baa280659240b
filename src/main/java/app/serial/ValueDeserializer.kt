/*
 * Pairs a descriptor of the expected shape with a method that reads one T.
 */
package app.serial

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder

internal interface ValueDeserializer<T> {
    public val descriptor: SerialDescriptor

    public fun deserialize(decoder: Decoder):
        T
}
