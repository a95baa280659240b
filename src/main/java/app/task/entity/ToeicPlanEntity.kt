/*
 * Holds a user's TOEIC plan: an id, target scores and an exam date string, with value equality
 * written by hand over all three fields. The nested ToeicScore holds optional listening, reading
 * and goal total scores and compares them the same way.
 */
package app.task.entity

class ToeicPlanEntity(
    val id: String,
    val toeicScore: ToeicScore,
    val examDate: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ToeicPlanEntity) return false

        if (id != other.id) return false
        if (toeicScore != other.toeicScore) return false
        if (examDate != other.examDate) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + toeicScore.hashCode()
        result = 31 * result + examDate.hashCode()
        return result
    }

    override fun toString(): String {
        return "GetUserTOEICPlanEntity(id=$id, toeicScore=$toeicScore, examDate=$examDate)"
    }

    /**
     * Any of the three scores may be null. equals treats two nulls as equal, and hashCode maps
     * null to 0. So a score of 0 and a null score hash alike but still compare unequal.
     */
    class ToeicScore(
        val listeningScore: Int?,
        val readingScore: Int?,
        val goalTotalScore: Int?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToeicScore) return false

            if (listeningScore != other.listeningScore) return false
            if (readingScore != other.readingScore) return false
            if (goalTotalScore != other.goalTotalScore) return false

            return true
        }

        override fun hashCode(): Int {
            var result = listeningScore?.hashCode() ?: 0
            result = 31 * result + (readingScore?.hashCode() ?: 0)
            result = 31 * result + (goalTotalScore?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ToeicScore(listeningScore=$listeningScore, readingScore=$readingScore, goalTotalScore=$goalTotalScore)"
        }
    }
}
