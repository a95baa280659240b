/*
 * Models a chapter as a value: its id, name, word count and position, plus a progress record. The
 * progress class keeps its mastered flag, locked flag and proficiency list private and exposes
 * them through read-only getters. It writes its own equality, hash and text form over those three
 * fields, so two chapters with equal progress compare equal as a whole.
 */
package app.content

/**
 * チャプター
 *
 * @param id Chapter ID
 * @param name Chapter name
 * @param totalCount この Chapter に属する単語の数
 * @param orderNumber Chapter のインデックス
 * @param progress [ChapterProgress]
 */
data class GeneratedChapter constructor(
    val id: String,
    val name: String,
    val totalCount: Int,
    val orderNumber: Int,
    val progress: ChapterProgress
) {
    /**
     * A plain class rather than a data class, so it has no copy() or componentN(); equality comes
     * only from the overrides below.
     */
    class ChapterProgress constructor(
        private val mastered: Boolean,
        private val locked: Boolean,
        private val proficiencies: List<ChapterProficiency>
    ) {
        val isMastered: Boolean
            get() {
                return this.mastered
            }

        val isLocked: Boolean
            get() {
                return this.locked
            }

        val proficiency: List<ChapterProficiency>
            get() {
                return this.proficiencies
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ChapterProgress) return false
            if (mastered != other.mastered) return false
            if (locked != other.locked) return false
            // List equality checks elements pairwise in order, so the same per-level counts listed
            // in another order make two progresses unequal.
            if (proficiencies != other.proficiencies) return false

            return true
        }

        override fun hashCode(): Int {
            // Hashes the same three fields that equals compares, so equal progresses always give
            // equal hashes.
            var result = mastered.hashCode()
            result = 31 * result + locked.hashCode()
            result = 31 * result + proficiencies.hashCode()
            return result
        }

        /**
         * The label reads "Progress(" rather than the class name, and the flags print under their
         * isMastered/isLocked names.
         */
        override fun toString(): String {
            return "Progress(isMastered=$mastered, isLocked=$locked, proficiencies=$proficiencies)"
        }

    }
}
