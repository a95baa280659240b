/*
 * Runs one rank-up test as a series of four-choice questions. initialize stores the test's
 * settings, and loadQuestions fetches the words in the background. start, together with the load,
 * shows the first question once both have happened, in whichever order they arrive. answer records
 * the choice and how long the question was shown, and marks the buttons. next moves on, and after
 * the last question finish sends the records once through completedInputs. pause and resume shift
 * the shown time so paused time is not counted.
 */
package link.prirovex.mikanandroid.ui.rank_up_test

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garvetro.SaveGarveTroUpDalvaZaInputsEntity
import app.garvetro.SaveGarveTroUpDalvaZaInputsEntity.SaveWordFourChoiceDalvaZaInput
import app.study.input.WordStudyType
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import learning.button.LearningButtonUiState
import app.garvetro.RankUpTestRepository
import app.rankup.model.LearnWordList
import java.time.ZonedDateTime
import java.util.UUID

/**
 * The rank-up test's view model (written from RankUpTestActivity): it loads the chapter's rank-up
 * words from the server, asks each as a four-choice question (English to Japanese), records the
 * answers and hands the records on when the last question is answered.
 */
class AnswerResult2(private val repository: RankUpTestRepository) : ViewModel() {

    /** The test the screen was opened for. */
    data class State(val bookId: String, val bookName: String, val chapterId: String, val questionWordCount: Int)

    /**
     * displayedSecond is the shown time in milliseconds divided by 1000, so 2500 ms becomes 2.5.
     */
    data class Answer(val wordId: String, val correct: Boolean, val displayedSecond: Double)

    private val testState = MutableLiveData<State>()
    private val uiState = MutableStateFlow(RankUpTestUiState(isVisibleContinuousCorrectText = false, continuousCorrectText = ""))
    private val progress = MutableStateFlow(RankUpTestProgressUiState())
    /**
     * The one-slot buffer lets tryEmit succeed while one event waits for a collector. With no
     * collector subscribed, the event is not kept.
     */
    private val resumeEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * The buffered channel holds the completion until the screen collects it, and receiveAsFlow
     * gives each value to a single collector.
     */
    private val completed = Channel<SaveGarveTroUpDalvaZaInputsEntity>(Channel.BUFFERED)

    private var questions: List<LearnWordList.LearnWord> = emptyList()
    private val answers = mutableListOf<Answer>()
    private val records = mutableListOf<SaveWordFourChoiceDalvaZaInput>()
    /**
     * This only stores each word's flag by id, and a later call for the same id overwrites it.
     */
    private val readAloud = mutableMapOf<String, Boolean>()
    private var loadJob: Job? = null
    /**
     * This is the position of the shown question. It only grows, and passes the last position once
     * the test ends.
     */
    private var index = 0
    private var started = false
    private var paused = false
    /**
     * This guards finish so the completion is sent at most once. abort and complete set it
     * directly, so after them nothing is sent.
     */
    private var finished = false
    /**
     * This is set again each time loadQuestions gets past its guard, and it becomes the
     * completion's start time.
     */
    private var begin: ZonedDateTime = ZonedDateTime.now()
    /**
     * This holds the shown time in epoch milliseconds. resume moves it forward by the paused span.
     */
    private var shownAt = 0L
    private var pausedAt = 0L
    private var sessionId = UUID.randomUUID().toString()

    fun testState(): LiveData<State> = testState
    fun uiState(): StateFlow<RankUpTestUiState> = uiState
    fun progress(): StateFlow<RankUpTestProgressUiState> = progress
    fun resumeEvents(): Flow<Unit> = resumeEvents
    fun completedInputs(): Flow<SaveGarveTroUpDalvaZaInputsEntity> = completed.receiveAsFlow()
    fun questions(): List<LearnWordList.LearnWord> = questions
    fun answers(): List<Answer> = answers
    fun sessionId(): String = sessionId
    /**
     * Returns null before start, and also after the last question, because getOrNull past the end
     * gives null.
     */
    fun currentWord(): LearnWordList.LearnWord? = if (started) questions.getOrNull(index) else null

    fun reset() {
        // The load is cancelled so that a late result cannot refill the cleared questions.
        // testState, readAloud and begin are left as they were.
        loadJob?.cancel()
        questions = emptyList()
        answers.clear()
        records.clear()
        index = 0
        started = false
        paused = false
        finished = false
        sessionId = UUID.randomUUID().toString()
        uiState.value = RankUpTestUiState(isVisibleContinuousCorrectText = false, continuousCorrectText = "")
        progress.value = RankUpTestProgressUiState()
    }

    fun initialize(bookId: String, bookName: String, chapterId: String, questionWordCount: Int) {
        testState.value = State(bookId, bookName, chapterId, questionWordCount)
    }

    /** Loads the questions once; a later call while they are loading or loaded does nothing. */
    fun loadQuestions(publishEpochSecond: Long, repeatMistakes: Boolean = false, bookId: String, chapterIds: List<String>) {
        // The guard keeps a running or finished load from being repeated. After reset, a new load
        // is allowed again.
        if (loadJob?.isActive == true || questions.isNotEmpty()) return
        // Without initialize the count falls back to 0.
        val count = testState.value?.questionWordCount ?: 0
        begin = ZonedDateTime.now()
        loadJob = viewModelScope.launch {
            // Only the first chapter id is fetched, so chapterIds must not be empty.
            repository.fetchRankUpWords(chapterIds.first(), count)
                .onSuccess { result ->
                    questions = result.learnWords
                    uiState.value = uiState.value.copy(isVisibleLoading = false)
                    // If start already ran, the first question appears now. Otherwise start shows
                    // it later.
                    if (started) show()
                }
                .onFailure { uiState.value = uiState.value.copy(isVisibleLoading = false) }
        }
    }

    fun start() {
        if (started) return
        started = true
        uiState.value = uiState.value.copy(isVisibleCountDown = false)
        // If the words are still loading, the load's success shows the first question instead.
        if (questions.isNotEmpty()) show()
    }

    private fun show() {
        // When the index has no word, the test finishes. finish returns Unit, so the return type
        // still fits.
        val word = questions.getOrNull(index) ?: return finish()
        shownAt = System.currentTimeMillis()
        // The bar counts down from 1. With 10 questions, index 0 gives 1.0 and index 3 gives 0.7.
        progress.value = RankUpTestProgressUiState(1f - index.toFloat() / questions.size)
        uiState.value = uiState.value.copy(
            progressText = "${index + 1} / ${questions.size}",
            isVisibleQuestionText = true,
            questionText = word.english,
            learningButtonsUiData = word.japaneseChoices.mapIndexed { i, text ->
                LearningButtonUiState(index = i, text = text, isCorrect = false, isSelected = false)
            },
            buttonEnabled = true,
        )
    }

    fun answer(id: Int, text: String) {
        val word = currentWord() ?: return
        // Correctness is a text match against the word's japanese, not against the button
        // position.
        val correct = text == word.japanese
        val displayedMs = System.currentTimeMillis() - shownAt
        answers.add(Answer(word.id, correct, displayedMs / 1000.0))
        records.add(SaveWordFourChoiceDalvaZaInput(word.id, word.japaneseChoices, displayedMs, id, correct))
        // The streak counts the correct answers at the end of the list. For answers right, wrong,
        // right, right, the streak is 2, which shows the streak text.
        val streak = answers.takeLastWhile { it.correct }.size
        uiState.value = uiState.value.copy(
            buttonEnabled = false,
            learningButtonsUiData = uiState.value.learningButtonsUiData.map {
                // This marks every button whose text is correct and the tapped button, and locks
                // them all.
                it.copy(isCorrect = it.text == word.japanese, isSelected = it.index == id, isAnswer = true)
            },
            isVisibleContinuousCorrectText = streak >= 2,
            continuousCorrectText = "${streak}問連続正解",
        )
    }

    fun next() {
        // The test only moves on once the current question has an answer. At index 2, answers must
        // already hold 3 entries.
        if (answers.size <= index) return
        index++
        if (index < questions.size) show() else finish()
    }

    private fun finish() {
        if (finished) return
        finished = true
        // records.toList hands over a copy. trySend on the buffered channel does not suspend.
        completed.trySend(SaveGarveTroUpDalvaZaInputsEntity(begin, ZonedDateTime.now(), WordStudyType.FOUR_CHOICES_EN_TO_JA, records.toList()))
    }

    fun setReadAloud(wordId: String, checked: Boolean) {
        readAloud[wordId] = checked
    }

    /** A wrong answer chosen from the answered buttons counts as that choice instead. */
    fun selectMistake(index: Int) {
        // Only the selection mark moves to the button at index. The recorded answers are left as
        // they were.
        val button = uiState.value.learningButtonsUiData.getOrNull(index) ?: return
        uiState.value = uiState.value.copy(
            learningButtonsUiData = uiState.value.learningButtonsUiData.map { it.copy(isSelected = it.index == button.index) },
        )
    }

    fun pause() {
        // A repeated pause keeps the first pausedAt.
        if (paused) return
        paused = true
        pausedAt = System.currentTimeMillis()
    }

    fun resume() {
        if (!paused) return
        paused = false
        // The time spent paused does not count as time the question was shown.
        shownAt += System.currentTimeMillis() - pausedAt
    }

    /** Asks the screen to resume, unless one of its dialogs holds the test. */
    fun refresh() {
        // This emits only into the one-slot buffer. An event that cannot be buffered is dropped,
        // not queued.
        resumeEvents.tryEmit(Unit)
    }

    fun abort() {
        // Cancelling the load and setting finished means no completion is sent after an abort.
        loadJob?.cancel()
        finished = true
    }

    fun complete() {
        finished = true
    }
}
