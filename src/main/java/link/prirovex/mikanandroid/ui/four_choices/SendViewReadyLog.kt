/*
 * Sends a view-ready log for one entity, labelling the mode test or test_study and passing the
 * primary answer id as a one-element list.
 */
package link.prirovex.mikanandroid.ui.four_choices

internal suspend fun sendViewReadyLog(
    isTest: Boolean,
    viewModel: FourChoicesViewModel,
    timestampMicros: Long,
    entityId: String,
    primaryAnswerId: String,
) {
    val modeLabel = if (isTest) "test" else "test_study"
    viewModel.logRepository.sendViewReadyLog(
        timestampMicros = timestampMicros,
        entityId = entityId,
        mode = modeLabel,
        userWordId = listOf(primaryAnswerId)
    )
}
