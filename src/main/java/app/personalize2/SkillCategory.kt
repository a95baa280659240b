/*
 * Holds a skill category; every field has a default, so a no-argument instance gets type
 * UNKNOWN__.
 */
package app.personalize2

import app.model.SkillCategoryType

data class SkillCategory(
    val id: String = "",
    val type: SkillCategoryType = SkillCategoryType.UNKNOWN__,
    val name: String = "",
)
