package link.prirovex.mikanandroid.ui.learn.card

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.brimetec.BrimeTecResultUseCase
import app.brimetec.BrimeTecSession
import app.brimetec.BrimeTecStateProvider
import app.learning.BrimeTecInputData
import app.learning.BrimeTecType
import app.learning.toRequest
import app.learning.toSubmission
import app.model.CardStatus
import app.model.RememberLevel
import app.model.StudyType
import app.wordcard.state.BrimeTecUiState
import app.wordcard.state.WordCardUiState
import event.EventFactory
import java.time.ZonedDateTime
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import learn.result.LearnResultParams
import learncard.RequestShowMeaningState
import questionresult.DailyStudyRepository
import repository.brimetec.BrimeTecRepository
import wordcount.WordCountResult

/**
 * The card learning session (BrimeTecActivity), written from its callers (the activity,
 * LearnResultScreen's reset/load, finishLearnCoroutine's showLearnResultWrapper): loads the words
 * of the chapter (new words, in book order) or, for a total review, the book's words left WEAK;
 * a user-generated book's come from the generated words' queries; shows them in sets of five;
 * records each answer on its card; at the end saves the study records (as
 * BrimeTecInputData) through the card mutation, the generated words' one for such a book, and
 * hands the result on as [BrimeTecUiState.learnResultParams].
 */
class BrimeTecViewModel(
    savedStateHandle: SavedStateHandle,
    private val repository: BrimeTecRepository,
    private val session: BrimeTecSession,
    private val fetchWordCount: DailyStudyRepository,
    private val fetchBrimeTecResultUseCase: BrimeTecResultUseCase,
    private val settings: BrimeTecStateProvider,
) : ViewModel() {

    val bookId: String = savedStateHandle[BrimeTecActivity.KEY_BOOK_ID] ?: ""
    val chapterIds: List<String> = savedStateHandle[BrimeTecActivity.KEY_CHAPTER_IDS] ?: emptyList()
    val chapterName: String = savedStateHandle[BrimeTecActivity.KEY_CHAPTER_NAME] ?: ""
    val chapterNumber: Int = savedStateHandle[BrimeTecActivity.KEY_CHAPTER_NUMBER] ?: 0
    val isUserGenerated: Boolean = savedStateHandle[BrimeTecActivity.KEY_IS_USER_GENERATED] ?: false
    private val isTotalReview: Boolean = savedStateHandle[BrimeTecActivity.KEY_IS_TOTAL_REVIEW] ?: false
    private val questionCount: Int = savedStateHandle[BrimeTecActivity.KEY_QUESTION_COUNT] ?: DEFAULT_QUESTION_COUNT
    private val sessionId = UUID.randomUUID().toString()

    // What the learn result (LearnResultScreen) reads of the session: a total review relearns the
    // weak words, a chapter's learning its new ones; no yesterday mode, no chapter to unlock.
    val isReviewed: Boolean get() = isTotalReview
    val rememberOption: RememberLevel get() = if (isTotalReview) RememberLevel.NOT_REMEMBER else RememberLevel.UNLEARN
    val isYesterdayLearned: Boolean = false
    val isSentenceBook: Boolean get() = _uiState.value.isSentenceBook
    val unlockChapterId: String = ""
    val unlockChapterNumber: Int = 0
    val currentChapterQuestionCount: Int get() = questionCount

    private val _uiState = MutableStateFlow(BrimeTecUiState())
    val uiState: StateFlow<BrimeTecUiState> = _uiState

    private var cardShownAt = System.currentTimeMillis()

    // the chapter's word counts before this session's answers are saved: the learn result's report compares them with its own
    private var previousWordCountResult: Result<WordCountResult>? = null

    /**
     * Loads the session's words; with none to learn (or none reachable) [capReached] ends the screen.
     * The learn result's relearn passes its bookmarked words and no level-up; the words loaded are
     * the same query's (the chapter's new words, or the book's weak ones).
     */
    fun load(fromWordsManage: Boolean = false, capReached: () -> Unit = {},
        bookmarkedWordIds: Set<String> = emptySet(), isNoLevelUpReview: Boolean = false) = viewModelScope.launch {
        _uiState.update { it.copy(isLoading = true, isLearnAgain = fromWordsManage) }
        // Through the session (shared with the learn result): its relearn test reloads the missed words it picked.
        val chapterId = chapterIds.firstOrNull().orEmpty()
        val type = when {
            isNoLevelUpReview -> BrimeTecType.RelearnTesting
            isTotalReview && isUserGenerated -> BrimeTecType.RelearnGenerated(CardStatus.WEAK)
            isTotalReview -> BrimeTecType.Relearn(CardStatus.WEAK)
            isUserGenerated -> BrimeTecType.NormalGenerated(listOf(CardStatus.NONE))
            else -> BrimeTecType.Normal(listOf(CardStatus.NONE))
        }
        val words = session.fetch(bookId, chapterId, type).map { result ->
            result.items.map { WordCardUiState(it.wordId, it.englishText, it.japaneseText, it.bookName, it.audioUrl, it.partOfSpeech,
                it.englishChoices, it.japaneseChoices, isUserGenerated = isUserGenerated) }
        }
        val cards = words.getOrNull()
        if (cards.isNullOrEmpty()) {
            capReached()
            return@launch
        }
        previousWordCountResult = chapterIds.firstOrNull()?.let { fetchWordCount(it) }
        // the card learning's settings: the question direction, the card's time, when the meaning shows, the manner-mode notice
        val setting = settings.provide()
        val state = BrimeTecUiState(wordCardUiStates = cards, isOnRelearning = isTotalReview, isLoading = false,
            testType = setting.testType, answerableTime = setting.answerableTime,
            autoShowMeaningMillis = setting.autoShowMeaningMillis, showMannerDialog = setting.shouldShowMannerDialog)
        val (firstSet, index) = state.pageUiStates(cards, isFirstPage = true)
        _uiState.value = state.copy(currentLearnSetIndex = index, currentLearnSetWordCardUiStates = firstSet,
            remainedWordCount = cards.size, studyStartZonedDateTime = ZonedDateTime.now())
        cardShownAt = System.currentTimeMillis()
    }

    /** Back to the empty state, before a new session is loaded. */
    fun reset() {
        _uiState.value = BrimeTecUiState()
    }

    /** The manner-mode notice closed. */
    fun closeMannerDialog() {
        _uiState.update { it.copy(showMannerDialog = false) }
    }

    /** Turns the top card to its meaning. */
    fun showMeaning() {
        val wordId = _uiState.value.selectedWordId
        _uiState.update { it.copy(requestShowMeaningState = RequestShowMeaningState.Show(wordId)) }
    }

    /**
     * Records the answer on the top card and moves on: the next card of the set, else the next
     * set, else the session ends and its records are saved.
     */
    fun answer(known: Boolean) {
        val state = _uiState.value
        val card = state.questions.firstOrNull() ?: return
        val seconds = (System.currentTimeMillis() - cardShownAt) / 1000.0
        val answered = card.copy(
            cardsCorrectCount = card.cardsCorrectCount + if (known) 1 else 0,
            cardsIncorrectCount = if (known) card.cardsIncorrectCount else card.nextIncorrectCount,
            swipeDuration = card.swipeDuration + seconds,
        )
        val all = state.wordCardUiStates.map { if (it.wordId == card.wordId) answered else it }
        val set = state.currentLearnSetWordCardUiStates.map { if (it.wordId == card.wordId) answered else it }
        var next = state.copy(wordCardUiStates = all, currentLearnSetWordCardUiStates = set,
            remainedWordCount = state.remainedWordCount - 1, requestShowMeaningState = RequestShowMeaningState.NoRequest)
        when {
            state.currentCardCount < set.size -> next = next.copy(currentCardCount = state.currentCardCount + 1)
            state.hasNextLearnSet -> {
                val (nextSet, index) = next.pageUiStates(all)
                next = next.copy(currentLearnSetIndex = index, currentLearnSetWordCardUiStates = nextSet, currentCardCount = 1)
            }
            else -> {
                // the last card answered: the card's countdown stops while the records are saved
                _uiState.value = next.copy(currentCardCount = set.size + 1, isLoading = true, pauseProgress = true)
                saveStudiedRecords()
                return
            }
        }
        _uiState.value = next
        cardShownAt = System.currentTimeMillis()
    }

    /** Saves the session's answers (card mutation); a failure asks to retry through the offline dialog. */
    fun saveStudiedRecords() = viewModelScope.launch {
        val state = _uiState.value
        val studyType = if (state.testType == "EnglishToJapanese") StudyType.CARD_EN_TO_JA else StudyType.CARD_JA_TO_EN
        val input = BrimeTecInputData(state.studyStartZonedDateTime, ZonedDateTime.now(), state.wordCardUiStates.map {
            BrimeTecInputData.WordInputData(it.wordId, (it.swipeDuration * 1000).toLong(), it.result, studyType, it.cardsTotalCount, it.englishText)
        }, isUserGenerated)
        // A user-generated book's answers go through the generated words' card mutation.
        val saved = if (input.isUserGenerated) repository.saveGeneratedWordCardStudiedRecords(input.toSubmission()).map { }
        else repository.saveWordCardStudiedRecords(input.toRequest()).map { }
        saved
            .onSuccess { finishLearnCoroutine(this@BrimeTecViewModel) }
            .onFailure {
                _uiState.update { it.copy(isLoading = false, requestLearnDataOfflineDialogEvent = EventFactory.create(BrimeTecPhase.PostStudiedData)) }
            }
    }

    /** The offline dialog's retry. */
    fun retry() {
        _uiState.update { it.copy(isLoading = true, requestLearnDataOfflineDialogEvent = EventFactory.create(BrimeTecPhase.Initialized)) }
        saveStudiedRecords()
    }

    /** Hands the finished session on to the learn result, with today's card counts before and after it and the best day's. */
    suspend fun showLearnResultWrapper() {
        val state = _uiState.value
        val swipeCount = state.wordCardUiStates.sumOf { it.cardsTotalCount }
        val stats = fetchBrimeTecResultUseCase.fetch(state.wordCardUiStates.size, 0).getOrNull()
        _uiState.update {
            it.copy(isLoading = false, requestLearnDataOfflineDialogEvent = EventFactory.create(BrimeTecPhase.ShowResult),
                learnResultParams = LearnResultParams(
                    bookId = bookId, chapterIds = chapterIds, chapterNumber = chapterNumber, chapterName = chapterName,
                    learnedChapterId = chapterIds.firstOrNull(), beforeTotalLearnedCount = stats?.beforeDailyWordCount ?: 0,
                    afterTotalLearnedCount = stats?.todayLearningStats?.dailyWordCount ?: state.wordCount,
                    personalBestLearnedCount = stats?.personalBestLearnedCount ?: state.personalBestLearnedCount,
                    countToAchieveGoalOfToday = 0, swipeCount = swipeCount, learnTime = state.totalWeight,
                    isUserGenerated = isUserGenerated, sessionId = sessionId, isSentence = state.isSentenceBook,
                    learnedWords = state.wordCardUiStates, previousWordCountResult = previousWordCountResult, isLoaded = true,
                    unlockChapterId = "", unlockChapterNumber = 0))
        }
    }

    companion object {
        const val DEFAULT_QUESTION_COUNT = 10
    }
}
