package identifier

import java.util.UUID

/** Makes the ids of analytics events: a random UUID each time. */
class IdGenerator {
    fun next(): String = UUID.randomUUID().toString()
}
