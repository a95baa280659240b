package app.serial

import app.serial.modules.SerialModule

/**
 * Gives access to the module an implementing format draws serializers from.
 */
internal interface SerializerModuleProvider {
    public val serializersModule: SerialModule
}
