/*
 * Holds a book's overall study progress: proficiency counts, a mastered flag and the last-studied
 * time.
 */
package app.book

data class GeneratedBookDetailBookProgress(
    val __typename: String,
    val proficiencies: List<Proficiency>,
    val isMastered: Boolean,
    val lastStudiedAt: String,
) {
    /**
     * Inside this class the name Proficiency means this nested type, so the field below must spell
     * out app.study.input.Proficiency in full.
     */
    data class Proficiency(
        val __typename: String,
        val totalCount: Int,
        val proficiency: app.study.input.Proficiency,
    )
}
