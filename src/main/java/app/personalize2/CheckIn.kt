package app.personalize2

/**
 * Exactly one of these three states applies. NoCheckIn means no check-in.
 */
sealed class CheckIn {
    data object NoCheckIn : CheckIn()
    data object UsualCheckIn : CheckIn()
    data object SkillCheckIn : CheckIn()
}
