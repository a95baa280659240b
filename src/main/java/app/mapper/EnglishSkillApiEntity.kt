/*
 * Holds one English skill with its id, category, name and description.
 */
package app.mapper

data class EnglishSkillApiEntity(
    val id: String,
    val englishSkillCategoryApiEntity: EnglishSkillCategory,
    val name: String,
    val description: String
)
