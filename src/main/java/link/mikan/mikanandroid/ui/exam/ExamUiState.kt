/*
 * A null type with isLoading false means loading ended without a test type.
 */
package link.mikan.mikanandroid.ui.exam

data class ExamUiState(
    val examScreenType: ExamScreenType?,
    val isLoading: Boolean,
)
