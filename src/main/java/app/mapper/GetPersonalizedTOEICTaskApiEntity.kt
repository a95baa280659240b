package app.mapper

/**
 * タスクを一括で取得する
 */
data class GetPersonalizedTOEICTaskApiEntity(
    val weeklyTaskSummaries: List<TaskSummary>,
    val dailyTasks: List<DailyTask>,
    val startDate: String,
    val endDate: String?,
) {

    /**
     * 縦のタスク単位
     */
    sealed class TaskSummary(
        // 進捗
        open val progress: Progress,
    ) {

        /**
         * 詳細連携あり
         * */
        data class Usual(
            // 進捗
            override val progress: Progress,
            // 英語 スキルカテゴリ
            val englishSkillCategory: EnglishSkillCategory,
            // 横
            val weeklyTask: List<WeeklyTask>,
        ) : TaskSummary(progress)

        /**
         * 詳細連携なし
         * */
        data class SkillCheck(
            // 進捗
            override val progress: Progress,
        ) : TaskSummary(progress)
    }

    /**
     * 横
     */
    data class WeeklyTask(
        // 進捗
        val progress: Progress,
        // 英語 スキルサブカテゴリ
        val englishSkillSubcategory: EnglishSkillSubcategory,
    )

    /**
     * 日にちのタスク
     */
    sealed class DailyTask(
        // 識別子
        open val id: String,
        // 進捗
        open val progress: Progress,
        // タスク名
        open val name: String,
    ) {
        /**
         * 詳細連携あり
         * */
        data class Usual(
            override val id: String,
            // 進捗
            override val progress: Progress,
            // タスク名
            override val name: String,
            // 英語 スキルサブカテゴリ
            val englishSkillSubcategory: EnglishSkillSubcategory,
        ) : DailyTask(id, progress, name)

        /**
         * 詳細連携なし
         * */
        data class SkillCheck(
            override val id: String,
            // 進捗
            override val progress: Progress,
            // タスク名
            override val name: String,
            // 英語 スキルカテゴリ
            val englishSkillCategory: EnglishSkillCategory,
        ) : DailyTask(id, progress, name)
    }
}
