/*
 * Models a mission as one of two data variants, SkillCheck and Usual, which override the base's
 * open id, point and seen-flag properties. The shared helpers therefore read the subclass values.
 * They classify progress by comparing currentPoint with totalPoint.
 */
package app.personalize2

sealed class MissionBase(
    open val id: String = "",
    private val skillCategory: SkillCategory = SkillCategory(),
    private val missionTitle: String = "",
    open val currentPoint: Int = 0,
    open val totalPoint: Int = 0,
    open val isAlreadyCompleteSeen: Boolean = false,
) {
    data class SkillCheck(
        override val id: String = "",
        val skillCategory: SkillCategory = SkillCategory(),
        override val currentPoint: Int = 0,
        override val totalPoint: Int = 0,
        val missionTitle: String = "",
        override val isAlreadyCompleteSeen: Boolean = false,
    ) : MissionBase(id, skillCategory, "", currentPoint, totalPoint, isAlreadyCompleteSeen)

    data class Usual(
        override val id: String = "",
        val skillCategory: SkillCategory = SkillCategory(),
        val skillSubcategory: SkillSubcategory = SkillSubcategory(),
        val missionTitle: String = "",
        override val currentPoint: Int = 0,
        override val totalPoint: Int = 0,
        override val isAlreadyCompleteSeen: Boolean = false,
    ) : MissionBase(id, skillCategory, "", currentPoint, totalPoint, isAlreadyCompleteSeen)

    /**
     * Returns 0 for a zero totalPoint instead of dividing. Otherwise 3 of 4 gives 0.75, and the
     * result is not clamped, so 5 of 4 gives 1.25.
     */
    fun getProgressRate(): Float {
        return if (totalPoint == 0) 0f else currentPoint.toFloat() / totalPoint.toFloat()
    }

    /**
     * With totalPoint 0, a currentPoint of 0 counts as complete and also as not started.
     */
    fun isComplete(): Boolean {
        return currentPoint >= totalPoint
    }

    fun isInProgress(): Boolean {
        return currentPoint > 0 && currentPoint < totalPoint
    }

    fun isNotStarted(): Boolean {
        return currentPoint == 0
    }
}
