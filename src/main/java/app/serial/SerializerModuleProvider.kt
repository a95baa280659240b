/*
 * Declares the serializersModule property that StringFormat inherits.
 */
package app.serial

import kotlinx.serialization.modules.SerializersModule

internal interface SerializerModuleProvider {
    public val serializersModule: SerializersModule
}
