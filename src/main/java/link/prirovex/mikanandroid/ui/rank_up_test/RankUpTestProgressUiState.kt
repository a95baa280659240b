/*
 * Holds the rank-up test's progress as a mutable fraction that starts at 1.0.
 */
package link.prirovex.mikanandroid.ui.rank_up_test

data class RankUpTestProgressUiState(
    var progress: Float = 1.0f
)
