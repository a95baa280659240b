package generator

import java.util.UUID

/** Makes the ids of analytics events: a random UUID each time. */
class IdGenerator {
    fun generate(): String = UUID.randomUUID().toString()
}
