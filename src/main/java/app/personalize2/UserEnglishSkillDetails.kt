/*
 * Groups one skill category with the details of its subcategories.
 */
package app.personalize2

data class UserEnglishSkillDetails(
    val skillCategory: SkillCategory = SkillCategory(),
    val skillSubcategories: List<UserEnglishSkillSubcategoryDetails> = listOf(),
)
