package app.mapper

/**
 * 先週のタスクを一括で取得する
 */
data class GetPersonalizedLastWeekTOEICTaskApiEntity(
    val weeklyTaskSummaries: List<LastWeekTaskSummary>,
    val dailyTasks: List<LastWeekDailyTask>,
    val missionCompletedRate: Int,
) {

    /**
     * 縦のタスク単位
     */
    sealed class LastWeekTaskSummary(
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
        ) : LastWeekTaskSummary(progress)

        /**
         * 詳細連携なし
         * */
        data class SkillCheck(
            // 進捗
            override val progress: Progress,
        ) : LastWeekTaskSummary(progress)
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
    sealed class LastWeekDailyTask(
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
        ) : LastWeekDailyTask(id, progress, name)

        /**
         * 詳細連携なし
         * */
        data class SkillCheck(
            override val id: String,
            // 進捗
            override val progress: Progress,
            // タスク名
            override val name: String,
            // スキルカテゴリ
            val englishSkillCategory: EnglishSkillCategory,
        ) : LastWeekDailyTask(id, progress, name)
    }
}
