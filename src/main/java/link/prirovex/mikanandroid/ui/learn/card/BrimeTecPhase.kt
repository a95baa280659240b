package link.prirovex.mikanandroid.ui.learn.card

/**
 * Phases in declared order; isRetryNeeded is false for Initialized and ShowResult, so those two
 * are never retried.
 */
enum class BrimeTecPhase {
    Initialized,
    TrackEvents,
    SaveWordCount,
    PostStudiedData,
    ShowResult,
    ;

    // Only the phases that do persisting or sending work can be retried.
    fun isRetryNeeded(): Boolean =
        this == TrackEvents || this == SaveWordCount || this == PostStudiedData
}
