/*
 * Names a skill subcategory and links it to its parent category; the defaults allow a no-argument
 * instance.
 */
package app.personalize2

data class SkillSubcategory(
    val id: String = "",
    val name: String = "",
    val description: String = "",
    val parentSkillCategory: SkillCategory = SkillCategory(),
)
