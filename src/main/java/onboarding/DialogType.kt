package onboarding

/** The dialog the card learning screen shows; written from BrimeTecUiState's default (none). */
enum class DialogType {
    NONE,
}
