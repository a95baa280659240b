package link.prirovex.mikanandroid.legacy.data.firestore.entity

/**
 * Constant names are the stored strings, so renaming one changes what is persisted.
 */
enum class MasterStatus {
    not_yet, mastered, mastered_and_shown;

    fun isNotYet() = (this == not_yet)
    fun isMastered() = (this == mastered)
    fun isMasteredAndShown() = (this == mastered_and_shown)

    companion object {
        /** The constant stored under [value] (a local row keeps the name); unknown or empty: not_yet. */
        fun fromString(value: String): MasterStatus = entries.firstOrNull { it.name == value } ?: not_yet
    }
}
