package ui.learn.result

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.learning.LearnRequest
import app.learning.result.ProficiencyReportUiState
import app.learning.result.QuestionResultFooterUiState
import app.learning.result.QuestionResultHeaderUiState
import app.learning.result.QuestionResultWordListItemUiState
import app.learning.result.WordCount
import app.learning.review.toCardStatus
import app.model.AnswerResult
import app.model.RememberLevel
import app.util.ErrorNotifier
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import learn.result.LearnResultParams
import learn.result.LearnResultUiState
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.book_detail.ImportActionState

@Suppress("NewApi")
internal class LearnResultViewModel(
    private val context: Context,
    private val fetchWordCountUseCase: FetchWordCountUseCase,
    private val fetchQuestionResultLearningStatsUseCase: FetchQuestionResultLearningStatsUseCase,
    private val saveMonthlyCountUseCase: SaveMonthlyCountUseCase,
    private val fetchHasNextBrimeTecUseCase: FetchHasNextBrimeTecUseCase,
    private val checkNetworkConnectionUseCase: CheckNetworkConnectionUseCase,
    private val fetchIsGeneratedBookLearnAvailableUseCase: FetchIsGeneratedBookLearnAvailableUseCase,
    private val fetchChapterInfoUseCase: FetchChapterInfoUseCase,
    private val fetchQuestionListWordCountUseCase: FetchQuestionListWordCountUseCase,
    private val importProfileRegister: ImportProfileRegister,
    private val sendProficiencyCheckWordUseCase: SendProficiencyCheckWordUseCase,
    private val deleteProficiencyCheckWordUseCase: DeleteProficiencyCheckWordUseCase,
    private val checkMostUncertainWordsUseCase: CheckMostUncertainWordsUseCase,
    private var proficiencyType: RememberLevel,
    coroutinesRunner: CoroutinesRunner,
    webAppUseCase: WebAppUseCase,
) : ImportProfileViewModelCoroutineUseCase(
    context,
    fetchWordCountUseCase = fetchWordCountUseCase,
    sendProficiencyCheckWordUseCase = sendProficiencyCheckWordUseCase,
    deleteProficiencyCheckWordUseCase = deleteProficiencyCheckWordUseCase,
    checkMostUncertainWordsUseCase = checkMostUncertainWordsUseCase,
    importProfileRegister = importProfileRegister,
    coroutinesRunner = coroutinesRunner,
    webAppUseCase = webAppUseCase,
) {

    // The state is backed by Compose, so every assignment through setUiState triggers
    // recomposition of readers.
    private var _uiState by mutableStateOf(LearnResultUiState.initialState())
    val uiState: LearnResultUiState
        get() = _uiState

    fun setUiState(state: LearnResultUiState) {
        _uiState = state
    }

    internal fun init(
        isGeneratedBook: Boolean,
        params: LearnResultParams,
        isReviewMode: Boolean,
        rememberLevel: RememberLevel
    ) {
        viewModelScope.launch {
            // coroutineScope makes the async children below finish or fail together before the
            // state is set, and cancelling viewModelScope stops all of them.
            coroutineScope {
                loadGeneratedBook()
                // The last chapter is stored only for books that were not generated. A missing
                // chapter id is stored as an empty string.
                if (!isGeneratedBook) {
                    AppPreferences.instance.setLastSelectedChapterId(context, params.bookId, params.learnedChapterId.orEmpty())
                }
                // 自作問題集の場合は、回答数を保存する
                if (params.isUserGenerated) {
                    saveMonthlyCountUseCase.save(params.learnedWords.size)
                }
                // 自作問題集の場合は、学習可能かチェックする
                val isGeneratedBookLearnAvailable = if (params.isUserGenerated) {
                    fetchIsGeneratedBookLearnAvailableUseCase.isAvailable()
                } else {
                    true
                }
                val currentChapterId = params.learnedChapterId.orEmpty()

                val deferredHasNextBrimeTecResult = async {
                    fetchHasNextBrimeTecUseCase.isApplicable(
                        LearnRequest(
                            bookId = params.bookId,
                            chapterId = params.learnedChapterId.orEmpty(),
                            proficiencyType = rememberLevel.toCardStatus(),
                            isUserGenerated = params.isUserGenerated,
                            isReviewMode = isReviewMode,
                            isForSchoolBook = isGeneratedBook,
                            isOmakase = rememberLevel == RememberLevel.OMAKASE,
                        )
                    )
                }
                val deferredFetchChapterTaskResult = async {
                    fetchChapterInfoUseCase.fetch(currentChapterId, params.isUserGenerated)
                }
                val deferredFetchDailyStudiedCountResult = async {
                    fetchQuestionResultLearningStatsUseCase.fetchDailyStudiedCount()
                }
                val deferredFetchCurrentWordCountResult = async {
                    fetchQuestionListWordCountUseCase.fetch(currentChapterId, params.isUserGenerated)
                }

                // All four lookups are started before the first await, so they run at the same
                // time; the awaits only collect the results and their order does not change the
                // total wait.
                val fetchHasNextBrimeTecWordResult = deferredHasNextBrimeTecResult.await()
                val fetchChapterResult = deferredFetchChapterTaskResult.await()
                val fetchDailyStudiedCountResult = deferredFetchDailyStudiedCountResult.await()
                val fetchCurrentWordCountResult = deferredFetchCurrentWordCountResult.await()

                // For the bookmarked level the result comes from this session's own words rather
                // than the fetched answer, so a failed fetch does not matter there; any other
                // level falls back to false when the fetch fails.
                val hasNextBrimeTecWords = if (proficiencyType == RememberLevel.BOOKMARKED) {
                    params.learnedWords.count { it.isBookmarked } > 0
                } else {
                    fetchHasNextBrimeTecWordResult.getOrDefault(false)
                }
                val chapter = fetchChapterResult.getOrNull()?.chapter
                // This counts the words studied today, despite the name. A failed fetch or any
                // missing level in the chain gives 0.
                val studyTime = fetchDailyStudiedCountResult.getOrNull()?.summary?.words?.count ?: 0
                val previousWordCountResult = params.previousWordCountResult?.getOrNull()
                val currentWordCountResult = fetchCurrentWordCountResult.getOrNull()
                val bookTitle = AppPreferences.instance.getLastBookTitle(context)
                // Both breakdowns and the learned-chapter count share this one total, so before
                // and after stay comparable. It is 0 when no chapter was fetched.
                val totalCount = chapter?.totalCount ?: 0
                // The report needs the chapter plus both the before and after counts. If any of
                // them is missing, every captured failure is reported together and the report is
                // dropped instead of drawn with partial numbers.
                val proficiencyReportUiState = if (chapter == null || previousWordCountResult == null || currentWordCountResult == null) {
                    ErrorNotifier.reportErrors(context, listOfNotNull(
                        fetchChapterResult.exceptionOrNull(),
                        params.previousWordCountResult?.exceptionOrNull(),
                        fetchCurrentWordCountResult.exceptionOrNull(),
                    ))
                    null
                } else {
                    val goalTime = AppPreferences.instance.getGoalCount(context)
                    ProficiencyReportUiState.create(
                        context = context,
                        unitNumber = chapter.orderNumber,
                        unitTitle = chapter.name,
                        beforeCountBreakdown = WordCount(
                            perfectCount = previousWordCountResult.perfectCount,
                            certainCount = previousWordCountResult.certainCount,
                            uncertainCount = previousWordCountResult.uncertainCount,
                            notRememberedCount = previousWordCountResult.notRememberedCount,
                            totalCount = totalCount,
                        ),
                        afterCountBreakdown = WordCount(
                            perfectCount = currentWordCountResult.perfectCount,
                            certainCount = currentWordCountResult.certainCount,
                            uncertainCount = currentWordCountResult.uncertainCount,
                            notRememberedCount = currentWordCountResult.notRememberedCount,
                            totalCount = totalCount,
                        ),
                        todayLearnedWordCount = studyTime,
                        goalWordCount = goalTime,
                        bookTitle = bookTitle,
                        learnedChapterWordCount = totalCount,
                    )
                }
                // A missing report is passed on as a completed chapter, so any failure in the
                // three lookups above also switches the footer to its completed-chapter variant.
                val footerUiState = QuestionResultFooterUiState.createVariant(
                    hasNextBrimeTecWords = hasNextBrimeTecWords,
                    isReviewMode = isReviewMode,
                    isSentence = params.isSentence,
                    isChapterCompleted = proficiencyReportUiState == null,
                )
                val headerUiState = QuestionResultHeaderUiState.create(
                    context = context,
                    bookTitle = bookTitle,
                    goalCards = params.goalCount,
                    learnedCardsCount = params.learnedWordCount,
                    learnTimeSeconds = params.learnTime.toLong(),
                    todayLearnedCount = studyTime,
                    proficiencyReportUiState = proficiencyReportUiState,
                    footerUiState = footerUiState,
                )
                // Only CORRECT counts as a right answer; every other AnswerResult is shown as
                // wrong. Selection and highlight start cleared for each item.
                val wordListItems = params.learnedWords.map { wordCardUiState ->
                    val result = wordCardUiState.result == AnswerResult.CORRECT
                    QuestionResultWordListItemUiState(
                        wordId = wordCardUiState.wordId,
                        question = wordCardUiState.englishText,
                        meaning = wordCardUiState.japaneseText,
                        result = result,
                        audioUrl = wordCardUiState.audioUrl,
                        partOfSpeech = app.model.PartOfSpeech.fromRawValue(wordCardUiState.partOfSpeech.rawValue),
                        proficiencyType = wordCardUiState.resultProficiencyType,
                        isHighlighted = false,
                        isCheckedOnMyWords = false,
                        isInMyWords = wordCardUiState.isBookmarked,
                        isUserGenerated = params.isUserGenerated,
                    )
                }
                // This copies the current state, so fields not set here, such as the import state,
                // keep their values.
                val questionResultUiState = uiState.questionResultUiState.copy(
                    headerUiState = headerUiState,
                    wordListItems = wordListItems,
                )
                setUiState(
                    uiState.copy(
                        bookId = params.bookId,
                        chapterIds = params.chapterIds ?: listOf(),
                        chapterNumber = params.chapterNumber,
                        chapterName = params.chapterName,
                        learnedChapterId = currentChapterId,
                        learnWordCount = params.learnedWords.size,
                        hasNextBrimeTecWords = hasNextBrimeTecWords,
                        beforeTotalLearnedCount = params.beforeTotalLearnedCount,
                        afterTotalLearnedCount = params.afterTotalLearnedCount,
                        personalBestLearnedCount = params.personalBestLearnedCount,
                        countToAchieveGoalOfToday = params.countToAchieveGoalOfToday,
                        swipeCount = params.swipeCount,
                        learnTime = params.learnTime,
                        isUserGenerated = params.isUserGenerated,
                        sessionId = params.sessionId,
                        isSentence = params.isSentence,
                        isOnline = checkNetworkConnected(),
                        isUserGeneratedLearnAvailable = isGeneratedBookLearnAvailable,
                        questionResultUiState = questionResultUiState,
                        isForSchoolBook = isGeneratedBook,
                    )
                )
            }
        }
    }

    internal fun resetGeneratedWordImportUiState(isGeneratedWordImport: Boolean) {
        viewModelScope.launch {
            // A generated-word import only goes back to idle. Any other import also resets the
            // chapter choice to the first one and unchecks every word.
            if (isGeneratedWordImport) {
                val generatedWordImportUiState = uiState.generatedWordImportUiState.copy(importActionState = ImportActionState.ImportIdleState)
                setUiState(uiState.copy(generatedWordImportUiState = generatedWordImportUiState))
            } else {
                val generatedWordImportUiState = uiState.generatedWordImportUiState.copy(
                    selectedChapterIndex = 0,
                    importActionState = ImportActionState.ImportIdleState,
                )

                // This maps from the ordered list, so the stored items take that order after the
                // reset.
                val wordListItems = uiState.questionResultUiState.orderedWordListItems.map {
                    it.copy(isCheckedOnMyWords = false)
                }
                val questionResultUiState = uiState.questionResultUiState.copy(
                    wordListItems = wordListItems,
                )
                setUiState(
                    uiState.copy(
                        generatedWordImportUiState = generatedWordImportUiState,
                        isAllWordSelected = false,
                        selectedWordCount = 0,
                        questionResultUiState = questionResultUiState,
                    )
                )
            }
        }
    }
}
