/*
 * Subcategory record embedding its full parent category, plus name and description.
 */
package app.task.entity

data class EnglishSkillSubcategoryEntity(
    val id: String,
    val englishSkillCategory: EnglishSkillCategoryEntity,
    val name: String,
    val description: String,
)
