package app.personalize3

/**
 * Which check-in flow applies; None means no check-in is offered.
 */
sealed class CheckInType {
    data object None: CheckInType()
    data object UsualCheckIn: CheckInType()
    data object SkillCheckIn: CheckInType()
}
