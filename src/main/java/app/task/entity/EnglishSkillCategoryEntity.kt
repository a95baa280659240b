/*
 * Holds a skill category's id, display name and category type.
 */
package app.task.entity

import app.model.SkillCategoryType

data class EnglishSkillCategoryEntity(
    val id: String,
    val name: String,
    val categoryType: SkillCategoryType,
)
