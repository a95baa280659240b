package app.personalize2

/**
 * Exactly one of these three states applies. None means no check-in.
 */
sealed class CheckIn {
    data object None : CheckIn()
    data object UsualCheckIn : CheckIn()
    data object SkillCheckIn : CheckIn()
}
