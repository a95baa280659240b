package learncard

/** Whether the card screen asks the top card to show its meaning; written from BrimeTecUiState and the card screen's side flag. */
sealed class RequestShowMeaningState {
    data object NoRequest : RequestShowMeaningState()
    data class Show(val wordId: String) : RequestShowMeaningState()
}
