package link.mikan.mikanandroid.legacy.model

/** The words of the device's store by their learning (written from the legacy card learning): the ids known and not known. */
class LearnSummary(private val known: Set<String>, private val unknown: Set<String>) {
    fun getKnown(): Set<String> = known
    fun getUnknown(): Set<String> = unknown
    fun getCount(): Int = known.size + unknown.size
}
