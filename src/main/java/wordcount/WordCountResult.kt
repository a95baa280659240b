package wordcount

/** A chapter's word counts by proficiency, as the learn result reads them (LearnResultParams, LearnResultViewModel). */
data class WordCountResult(
    val perfectCount: Int,
    val certainCount: Int,
    val uncertainCount: Int,
    val notRememberedCount: Int,
)
