package learncard

/** A swipe the card screen asks the deck to make by itself; written from BrimeTecUiState's default (none asked). */
sealed class RequestAutoSwipeState {
    data object NoRequest : RequestAutoSwipeState()
}
