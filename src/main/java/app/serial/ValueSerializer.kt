/*
 * Pairs a descriptor of the value's shape with a method that writes one T to an encoder.
 */
package app.serial

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Encoder

internal interface ValueSerializer<T> {
    public val descriptor: SerialDescriptor

    public fun serialize(
        encoder: Encoder,
        value: T
    )
}
