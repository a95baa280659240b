/*
 * Describes a skill category and maps its type to a drawable id for the category's mark.
 */
package app.personalize3

import app.model.SkillCategoryType
import link.prirovex.mikanandroid.DrawableIds

data class SkillCategory(
    val id: String = "",
    val type: SkillCategoryType = SkillCategoryType.UNKNOWN__,
    val name: String = "",
    val progress: Float = 0f,
) {
    /** The category's mark (MissionUi reads it so). */
    val iconRes: Int get() = getTitleResId()

    /**
     * Despite the name, it returns a drawable id from DrawableIds, chosen by type; UNKNOWN__ and
     * any unlisted type fall back to the vocabulary drawable, so iconRes never lacks a value.
     */
    fun getTitleResId(): Int {
        return when (type) {
            SkillCategoryType.VOCABULARY -> DrawableIds.vocabulary
            SkillCategoryType.GRAMMAR -> DrawableIds.grammar
            SkillCategoryType.LISTENING -> DrawableIds.listening
            SkillCategoryType.READING -> DrawableIds.reading
            SkillCategoryType.MOCK_EXAM -> DrawableIds.mockExam
            else -> DrawableIds.vocabulary
        }
    }
}
