/*
 * Builds the question list for a four-choice test, keeps it in the view model through
 * setQuestionWords, and then announces the test. A fresh load picks exactly one repository fetch
 * by mode and remember level, while a reload fetches retry words instead. After either path,
 * questionWords may get stocked flags, is saved to the repository, is counted in the study-start
 * event, and is posted as the current test before the screen view is tracked.
 */
package link.prirovex.mikanandroid.ui.four_choices

import analytics.EventLogger
import app.mapping.confidenceOptions
import app.mapping.toCardStatus
import app.model.RememberLevel
import app.util.ErrorNotifier
import app.util.SettingsStore

// Loads the question words for the selected book or chapter and level, then records the start of the test.
// Failed loads are reported and hide the loading indicator; the rest of the flow still runs.
internal suspend fun FourChoicesViewModel.loadContinuation(
	bookId: String?,
	bookName: String?,
	chapterId: String?,
	isReload: Boolean,
	rememberLevel: RememberLevel,
	isReversed: Boolean,
	isPastReview: Boolean,
	isBookMode: Boolean,
	isUserGenerated: Boolean,
	applyStockedSelection: Boolean,
	pastSelectedIds: Set<String>,
) {
	// A missing id stops everything before the loading indicator appears, so nothing is fetched,
	// saved or logged.
	if (bookId == null || bookName == null || chapterId == null) return
	uiState.emit(uiState.value.copy(isVisibleLoading = true, isSoundEffectEnabled = isSoundEffectEnabled(), isReload = isReload))
	// The question count setting is passed as the count argument of every book and chapter fetch
	// below.
	val shouldPreloadFollowingWords = SettingsStore.getQuestionCount(context)
	if (autoPlayEnabled) wordMetadataRepository.clearWordMetadata()
	// The confidence value is used only by the two chapter fetches by confidence.
	val confidence = confidenceOptions(rememberLevel)
	val adaptiveLearning = fourChoicesLearnRepository.isAdaptiveLearningEnabled()
	if (!isReload) {
		// The branch order decides precedence: past review beats adaptive learning, which beats
		// every book or chapter mode, and the user-generated book case must come before plain book
		// mode.
		when {
			isPastReview -> setQuestionWords(fetchLearnTestingWordsUseCase.execute())
			adaptiveLearning -> setQuestionWords(fourChoicesLearnRepository.getAdaptiveLearnWords())
			isBookMode && isUserGenerated -> {
				val result = if (rememberLevel == RememberLevel.OMAKASE) {
					fourChoicesLearnRepository.fetchUserBookOmakaseWords(bookId, shouldPreloadFollowingWords)
				} else {
					fourChoicesLearnRepository.fetchUserBookWordsByStatus(bookId, shouldPreloadFollowingWords, rememberLevel.toCardStatus())
				}
				// On failure, questionWords keeps its earlier value, and the steps after the when
				// still save and log that value.
				result.getOrNull()?.let { setQuestionWords(it.learnWords) }
				result.exceptionOrNull()?.let { ErrorNotifier.reportError(context, it); uiState.emit(uiState.value.copy(isVisibleLoading = false)) }
			}
			isBookMode -> {
				val result = when (rememberLevel) {
					RememberLevel.OMAKASE -> fourChoicesLearnRepository.fetchBookOmakaseWords(bookId, shouldPreloadFollowingWords)
					RememberLevel.BOOKMARKED -> fourChoicesLearnRepository.fetchBookBookmarkedWords(bookId, shouldPreloadFollowingWords)
					else -> fourChoicesLearnRepository.fetchBookWordsByStatus(bookId, shouldPreloadFollowingWords, rememberLevel.toCardStatus())
				}
				result.getOrNull()?.let { setQuestionWords(it.learnWords) }
				result.exceptionOrNull()?.let { ErrorNotifier.reportError(context, it); uiState.emit(uiState.value.copy(isVisibleLoading = false)) }
			}
			isUserGenerated -> {
				val result = if (rememberLevel == RememberLevel.OMAKASE) {
					fourChoicesLearnRepository.fetchUserChapterOmakaseWords(chapterId, shouldPreloadFollowingWords)
				} else {
					fourChoicesLearnRepository.fetchUserChapterWordsByConfidence(chapterId, shouldPreloadFollowingWords, confidence)
				}
				result.getOrNull()?.let { setQuestionWords(it.learnWords) }
				result.exceptionOrNull()?.let { ErrorNotifier.reportError(context, it); uiState.emit(uiState.value.copy(isVisibleLoading = false)) }
			}
			else -> {
				val result = when (rememberLevel) {
					RememberLevel.OMAKASE -> fourChoicesLearnRepository.fetchChapterOmakaseWords(chapterId, shouldPreloadFollowingWords)
					RememberLevel.BOOKMARKED -> fourChoicesLearnRepository.fetchChapterBookmarkedWords(chapterId, shouldPreloadFollowingWords)
					else -> fourChoicesLearnRepository.fetchChapterWordsByConfidence(chapterId, shouldPreloadFollowingWords, confidence)
				}
				result.getOrNull()?.let { setQuestionWords(it.learnWords) }
				result.exceptionOrNull()?.let { ErrorNotifier.reportError(context, it); uiState.emit(uiState.value.copy(isVisibleLoading = false)) }
			}
		}
	} else {
		// The retry count depends on direction, for example 20 words when reversed and 10
		// otherwise.
		fourChoicesLearnRepository.fetchRetryWords(if (isReversed) 20 else 10)
			.onSuccess { words ->
				setStudyMode("EnglishToJapanese")
				setQuestionWords(words.learnWords)
			}
			.onFailure {
				ErrorNotifier.reportError(context, it)
				uiState.emit(uiState.value.copy(isVisibleLoading = false))
			}
	}
	if (applyStockedSelection) {
		// For example, if pastSelectedIds is {"a"} and the words are a and b, a gets isStocked
		// true and b gets false.
		val updatedQuestions = questionWords.map { it.copy(isStocked = pastSelectedIds.contains(it.id)) }
		setQuestionWords(updatedQuestions)
	}
	// Saving happens after the stocked flags are applied, so the saved list includes them.
	fourChoicesLearnRepository.saveQuestionWords(questionWords)
	val onlyStarred = SettingsStore.getWordFilter(context) == 2
	val stockedBook = userGlobal.getStockedBook(context)
	// The logged count is the size of the final list, which may be a stale or empty list after a
	// failed fetch.
	EventLogger.logStudyStart(bookName, stockedBook, onlyStarred, questionWords.size, userGlobal.getUserStatus(context), context)
	currentTest.post(FourChoicesViewModel.TestModel(bookId, bookName, isUserGenerated))
	// The adaptive flag is read on reloads too, so the screen view reports it even though a reload
	// ignores it.
	trackScreenView(isAdaptiveLearning = adaptiveLearning, isReload = isReload)
}
