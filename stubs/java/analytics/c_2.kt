package analytics

/**
 * Stand-in for the client of an analytics SDK that its obfuscated name does not identify;
 * the campaign sheet flushes it when it opens. No events are kept here, so a flush has nothing to send.
 */
class c_2 {
    fun o() = Unit

    companion object {
        @JvmField
        val a = c_2()
    }
}
