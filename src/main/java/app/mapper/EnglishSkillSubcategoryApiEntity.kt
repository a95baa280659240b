/*
 * Holds an English skill subcategory's id, category, name and description text.
 */
package app.mapper

data class EnglishSkillSubcategoryApiEntity(
    val id: String,
    val englishSkillCategory: EnglishSkillCategory,
    val name: String,
    val description: String
)
