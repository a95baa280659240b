/*
 * Holds a personalized task plan as plain values: weekly summaries and daily tasks, each either a
 * usual entry tied to a skill category or subcategory or a skill-check entry, plus a start date
 * string and an optional end date string. The sealed hierarchies let callers branch with an
 * exhaustive when, and the hand-written equals and hashCode make two plans equal when all four
 * properties match.
 */
package app.task.entity

class PersonalizedTaskEntity(
    val weeklyTaskSummaries: List<WeeklyTaskSummary>,
    val dailyTasks: List<DailyTask>,
    val startDate: String,
    val endDate: String?,
) {
    /**
     * Each subclass passes its own public progress up to this private base property, so callers
     * can read progress only after narrowing to a concrete subclass.
     */
    sealed class WeeklyTaskSummary(
        private val progress: Progress,
    ) {
        data class UsualSummary(
            val progress: Progress,
            val englishSkillCategory: EnglishSkillCategoryEntity,
            val weeklyTask: List<WeeklyTask>,
        ) : WeeklyTaskSummary(progress) {
            /**
             * Prints with the prefix Usual, the same prefix UsualTask prints, so in logs a summary
             * and a daily task are told apart only by their fields.
             */
            override fun toString(): String {
                return "Usual(progress=$progress, englishSkillCategory=$englishSkillCategory, weeklyTask=$weeklyTask)"
            }
        }

        data class SkillCheckSummary(val progress: Progress) :
            WeeklyTaskSummary(progress) {
            override fun toString(): String {
                return "SkillCheck(progress=$progress)"
            }
        }
    }

    data class WeeklyTask(
        val progress: Progress,
        val englishSkillSubcategory: EnglishSkillSubcategoryEntity
    )

    sealed class DailyTask(
        private val id: String,
        private val progress: Progress,
        private val name: String,
    ) {
        data class UsualTask(
            val id: String,
            val progress: Progress,
            val name: String,
            val englishSkillSubcategory: EnglishSkillSubcategoryEntity
        ) : DailyTask(id, progress, name) {
            override fun toString(): String {
                return "Usual(id=$id, progress=$progress, name=$name, englishSkillSubcategory=$englishSkillSubcategory)"
            }
        }

        /**
         * name is private here, so callers cannot read it from a SkillCheckTask, yet as a data
         * class constructor property it still takes part in equals, hashCode and toString.
         */
        data class SkillCheckTask(
            val id: String,
            val progress: Progress,
            private val name: String,
            val englishSkillCategory: EnglishSkillCategoryEntity
        ) : DailyTask(id, progress, name) {
            override fun toString(): String {
                return "SkillCheck(id=$id, progress=$progress, name=$name, englishSkillCategory=$englishSkillCategory)"
            }
        }
    }

    /**
     * Lists compare element by element in order using each element's equals, and two null end
     * dates count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PersonalizedTaskEntity) return false

        if (weeklyTaskSummaries != other.weeklyTaskSummaries) return false
        if (dailyTasks != other.dailyTasks) return false
        if (startDate != other.startDate) return false
        if (endDate != other.endDate) return false

        return true
    }

    /**
     * Folds the four properties with the usual multiply-by-31 step in the same order equals checks
     * them; a null endDate contributes 0.
     */
    override fun hashCode(): Int {
        var result = weeklyTaskSummaries.hashCode()
        result = 31 * result + dailyTasks.hashCode()
        result = 31 * result + startDate.hashCode()
        result = 31 * result + (endDate?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GetPersonalizedTOEICTaskEntity(weeklyTaskSummaries=$weeklyTaskSummaries, dailyTasks=$dailyTasks, startDate=$startDate, endDate=$endDate)"
    }
}
