/*
 * Holds a book's overall progress: a mastery flag, the last study time as a raw string, and
 * counted proficiency entries.
 */
package app.book

data class GetBookDetailInfoBookProgress(
    val typename: String,
    val proficiencies: List<Proficiency>,
    val isMastered: Boolean,
    val lastStudiedAt: String
) {
    /**
     * The label printed here is not GetBookDetailInfoBookProgress, so search logs for that label.
     */
    override fun toString(): String =
        "BookDetailBookProgress(__typename=$typename, proficiencies=$proficiencies, isMastered=$isMastered, lastStudiedAt=$lastStudiedAt)"

    /**
     * Inside this class the simple name Proficiency means this nested type, so the field below
     * spells out app.study.input.Proficiency in full.
     */
    data class Proficiency(
        val typename: String,
        val totalCount: Int,
        val proficiency: app.study.input.Proficiency
    ) {
        override fun toString(): String =
            "Proficiency(__typename=$typename, totalCount=$totalCount, proficiency=$proficiency)"
    }
}
