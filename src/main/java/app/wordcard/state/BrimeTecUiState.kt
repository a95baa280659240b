/*
 * Holds the learn screen's state as an immutable data class: the full word list, the cards of the
 * current five-card learn set with a 1-based position on the top card, and flags for loading,
 * pausing, dialogs and showing the meaning. Getters derive counts, the unanswered cards and
 * whether another set follows, some under the names the screen reads. pageUiStates splits a card
 * list into five-card pages and picks the first page or the one after the current set.
 */
package app.wordcard.state

import learncard.RequestAutoSwipeState
import learncard.RequestShowMeaningState
import event.Event
import event.EventFactory
import learn.result.LearnResultParams
import link.prirovex.mikanandroid.ui.learn.card.BrimeTecPhase
import onboarding.DialogType
import java.time.ZonedDateTime
import kotlin.math.ceil
import kotlin.time.Duration

/**
 * Defaults such as studyStartZonedDateTime are evaluated when an instance is built without that
 * argument; copy() keeps the existing value unless a new one is passed.
 */
data class BrimeTecUiState(
  val remainedWordCount: Int = 0,
  val wordCardUiStates: List<WordCardUiState> = listOf(),
  val currentLearnSetIndex: Int = 0,
  val currentLearnSetWordCardUiStates: List<WordCardUiState> = listOf(),
  val currentCardCount: Int = 1,
  val requestAutoSwipeState: RequestAutoSwipeState = RequestAutoSwipeState.NoRequest,
  val requestShowMeaningState: RequestShowMeaningState = RequestShowMeaningState.NoRequest,
  val testType: String = "EnglishToJapanese",
  val autoShowMeaningMillis: Long? = null,
  val resetProgressTrigger: Boolean = false,
  val pauseProgress: Boolean = false,
  val isLoading: Boolean = true,
  val isLearnAgain: Boolean = false,
  val answerableTime: Duration = Duration.ZERO,
  val studyStartZonedDateTime: ZonedDateTime = ZonedDateTime.now(),
  val showMannerDialog: Boolean = false,
  val todayDailyStudyRecordNumberOfWords: Int = 0,
  val personalBestLearnedCount: Int = 0,
  val todayStudiedWordIds: List<String> = emptyList(),
  val isSentenceBook: Boolean = false,
  val trackViewStartTime: Long = 0L,
  val trackCardDisplayedAt: Long = 0L,
  val learnResultParams: LearnResultParams? = null,
  val isOnRelearning: Boolean = false,
  val requestLearnDataOfflineDialogEvent: Event<BrimeTecPhase> =
    EventFactory.create(BrimeTecPhase.Initialized),
  val isForSchoolBook: Boolean = false,
  val dialogType: DialogType = DialogType.NONE,
  val onBookmarkQuestion: (Boolean) -> Unit = {},
  val isSoundEnabled: Boolean = true,
) {
  // Read by BrimeTecScreen under these names.
  val isPaused: Boolean get() = pauseProgress
  val elapsedTime: Duration get() = answerableTime
  // Answers are accepted only after loading ends and while progress is not paused.
  val isAnswerEnabled: Boolean get() = !isLoading && !pauseProgress
  /** The current set's cards not answered yet, the top card first. */
  val questions: List<WordCardUiState> get() = currentLearnSetWordCardUiStates.drop(currentCardCount - 1)
  // currentCardCount starts at 1 for the top card, so the default gives 0 answered; with 3 of 5
  // cards, 2 are answered and questions holds the last 3.
  val answeredCount: Int get() = currentCardCount - 1
  val questionCount: Int get() = currentLearnSetWordCardUiStates.size
  val cardMode: String get() = testType
  // Any meaning request other than NoRequest counts as showing the other side.
  val cardSide: Boolean get() = requestShowMeaningState != RequestShowMeaningState.NoRequest
  val title: String get() = firstWordText
  // Empty when no unanswered card remains.
  val selectedWordId: String get() = questions.firstOrNull()?.wordId.orEmpty()
  val dialogEvent: Event<BrimeTecPhase> get() = requestLearnDataOfflineDialogEvent
  val isDialogShown: Boolean get() = showMannerDialog

  // A learn set holds 5 cards.
  val hasNextLearnSet: Boolean
    get() = currentLearnSetIndex + 1 < ceil(wordCardUiStates.size / 5.0)

  val hasLearnResultParams: Boolean
    get() = learnResultParams != null

  // Uses the first card's bookTitle, or an empty string for an empty word list.
  val firstWordText: String
    get() = wordCardUiStates.firstOrNull()?.bookTitle.orEmpty()

  val wordCount: Int
    get() = wordCardUiStates.size

  // Sums swipeDuration over every word, not only the current set; 0.0 when the list is empty.
  val totalWeight: Double
    get() = wordCardUiStates.fold(0.0) { acc, card -> acc + card.swipeDuration }

  val totalCount: Int
    get() = wordCardUiStates.sumOf { card -> card.cardsIncorrectCount }

  val lastCurrentLearnSetCard: WordCardUiState?
    get() = currentLearnSetWordCardUiStates.lastOrNull()

  /**
   * 次のページのリストを取得します。
   */
  fun pageUiStates(uiStates: List<WordCardUiState>, isFirstPage: Boolean = false): Pair<List<WordCardUiState>, Int> {
    // With 12 cards and currentLearnSetIndex 1, pageIndex is 2, whose chunk holds the last 2
    // cards.
    val pageIndex = if (isFirstPage) 0 else currentLearnSetIndex + 1
    // An index past the last chunk, such as 3 for 12 cards, yields an empty page.
    val nextPageCards = uiStates.chunked(5).getOrNull(pageIndex) ?: emptyList()
    val pagedCards = nextPageCards.toList()
    return pagedCards to pageIndex
  }
}
