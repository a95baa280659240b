package skillreport

import app.personalize3.SkillCategory
import app.personalize3.SkillReportsSubCategoryDetails

/**
 * One category of a skill report (written from its users: SkillCheckState holds a list of them, the skill report
 * screen shows each as a card headed by [title] with one row per subcategory of [items]).
 */
data class SkillReportCategory(
    val title: SkillCategory = SkillCategory(),
    val items: List<SkillReportsSubCategoryDetails> = emptyList(),
)
