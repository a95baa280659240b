package app.personalize3

/**
 * Which check-in flow applies; NoneCheckIn means no check-in is offered.
 */
sealed class CheckInType {
    data object NoneCheckIn: CheckInType()
    data object UsualCheckIn: CheckInType()
    data object SkillCheckIn: CheckInType()
}
