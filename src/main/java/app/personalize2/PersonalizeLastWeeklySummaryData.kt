/*
 * Holds last week's mission summary as a list of per-category progress entries and an integer
 * completed rate. Each entry is a SkillCheck or Usual variant that derives a ProgressStatus from
 * its points. Both variants share one fraction helper.
 */
package app.personalize2

import app.model.SkillCategoryType

data class PersonalizeLastWeeklySummaryData(
    val missionDetails: List<CategoryProgress> = emptyList(),
    val missionCompletedRate: Int = 0
) {
    sealed class CategoryProgress(
        private val category: SkillCategory,
        open val currentPoint: Int,
        open val totalPoint: Int,
        private val subCategoryDetails: List<SubCategoryDetails>,
    ) {

        data class SkillCheck(
            val category: SkillCategory = SkillCategory(),
            override val currentPoint: Int = 0,
            override val totalPoint: Int = 0,
            val subCategoryDetails: List<SubCategoryDetails> = emptyList(),
        ) : CategoryProgress(category, currentPoint, totalPoint, subCategoryDetails) {
            // Only mock exam categories report progress here; any other category is locked.
            val status: ProgressStatus
                get() = when {
                    category.type == SkillCategoryType.MOCK_EXAM -> {
                        when {
                            totalPoint == 0 -> ProgressStatus.TODO
                            currentPoint >= totalPoint -> ProgressStatus.COMPLETE
                            // Reached only when 0 < currentPoint < totalPoint, for example 2 of 5.
                            currentPoint > 0 -> ProgressStatus.IN_PROGRESS
                            else -> ProgressStatus.TODO
                        }
                    }

                    else -> ProgressStatus.LOCK
                }
        }

        data class Usual(
            val category: SkillCategory = SkillCategory(),
            override val currentPoint: Int = 0,
            override val totalPoint: Int = 0,
            val subCategoryDetails: List<SubCategoryDetails> = emptyList(),
        ) : CategoryProgress(category, currentPoint, totalPoint, subCategoryDetails) {
            val status: ProgressStatus
                get() = when {
                    totalPoint == 0 -> ProgressStatus.TODO
                    currentPoint >= totalPoint -> ProgressStatus.COMPLETE
                    currentPoint > 0 -> ProgressStatus.IN_PROGRESS
                    else -> ProgressStatus.TODO
                }
        }

        /**
         * Reads the variant's overridden points and returns 0 for a zero total instead of
         * dividing. Values are not clamped, so 6 of 4 gives 1.5.
         */
        fun getProgressRate(): Float {
            return if (totalPoint == 0) 0f else currentPoint.toFloat() / totalPoint.toFloat()
        }
    }
}
