package learncard

/**
 * A swipe the card screen asks the deck to make by itself; written from BrimeTecUiState's default (none asked) and
 * the deck's drag end (app/learn/card/DragEndHandler: the card tilted past its mark leaves to the left or right).
 */
sealed class RequestAutoSwipeState {
    data object NoRequest : RequestAutoSwipeState()
    data class Left(val wordId: String) : RequestAutoSwipeState()
    data class Right(val wordId: String) : RequestAutoSwipeState()
}
