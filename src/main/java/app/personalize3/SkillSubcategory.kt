/*
 * A subcategory that embeds its parent category as a full value.
 */
package app.personalize3

data class SkillSubcategory(
    val id: String = "",
    val name: String = "",
    val description: String = "",
    val skillCategory: SkillCategory = SkillCategory(),
)
