/*
 * Holds the progress value for the four-choices screen, which defaults to 1f.
 */
package link.prirovex.mikanandroid.ui.four_choices

public data class FourChoicesProgressUiState(
    val progress: Float = 1f,
)
