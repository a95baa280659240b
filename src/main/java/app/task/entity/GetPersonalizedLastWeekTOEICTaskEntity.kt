/*
 * Domain model for last week's personalized tasks: weekly summaries, daily tasks and a completion
 * rate. Summaries and daily tasks are sealed, so each is either a skill check or a usual task.
 * Code that handles them can switch on that split with no fallback branch.
 */
package app.task.entity

data class GetPersonalizedLastWeekTOEICTaskEntity(
    val weeklyTaskSummaries: List<WeeklyTaskSummary>,
    val dailyTasks: List<DailyTask>,
    val missionCompletedRate: Int,
) {
    /**
     * A skill-check summary carries only progress, while a usual one also holds its category and
     * that category's weekly tasks, one per subcategory.
     */
    sealed class WeeklyTaskSummary(
        open val progress: Progress,
    ) {
        data class SkillCheck(
            override val progress: Progress,
        ) : WeeklyTaskSummary(progress)

        data class Usual(
            override val progress: Progress,
            val englishSkillCategory: EnglishSkillCategoryEntity,
            val weeklyTask: List<WeeklyTask>,
        ) : WeeklyTaskSummary(progress)
    }

    data class WeeklyTask(
        val progress: Progress,
        val englishSkillSubcategory: EnglishSkillSubcategoryEntity,
    )

    /**
     * Skill-check daily tasks point at a whole category, while usual ones point at a single
     * subcategory.
     */
    sealed class DailyTask(
        open val id: String,
        open val progress: Progress,
        open val name: String,
    ) {
        data class SkillCheck(
            override val id: String,
            override val progress: Progress,
            override val name: String,
            val englishSkillCategory: EnglishSkillCategoryEntity,
        ) : DailyTask(
            id = id,
            progress = progress,
            name,
        )

        data class Usual(
            override val id: String,
            override val progress: Progress,
            override val name: String,
            val englishSkillSubcategory: EnglishSkillSubcategoryEntity,
        ) : DailyTask(
            id = id,
            progress = progress,
            name,
        )
    }
}
