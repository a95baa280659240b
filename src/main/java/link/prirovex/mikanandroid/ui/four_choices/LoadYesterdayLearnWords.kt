/*
 * Loads the previous day's words for a book into the view model, either from the testing use case
 * or from the repository. It then logs an exam start and sets the current test. Loading is shown
 * first. On a repository failure the error is reported, loading is hidden and the exception is
 * rethrown, which skips the logging and the test model.
 */
package link.prirovex.mikanandroid.ui.four_choices

import analytics.EventLogger
import app.util.ErrorNotifier
import app.util.SettingsStore
import java.time.LocalDate

internal suspend fun loadYesterdayLearnWords(
    bookId: String?,
    bookName: String?,
    viewModel: FourChoicesViewModel,
    isFetchingTestWords: Boolean,
    isUserGenerated: Boolean,
) {
    bookId ?: return
    bookName ?: return
    viewModel.mutableUiState.emit(viewModel.mutableUiState.value.copy(isVisibleLoading = true))
    val maxWords = SettingsStore.getLearnWordCount(viewModel.context)

    if (isFetchingTestWords) {
        viewModel.setQuestionWords(viewModel.fetchLearnTestingWordsUseCase.execute())
    } else {
        // Formats yesterday's date with the view model's formatter; on the 1st of a month this
        // gives the last day of the previous month.
        val targetDateIso = LocalDate.now().minusDays(1).format(viewModel.dateFormatter)

        // User-generated books load user words, other books load book words, both limited by the
        // configured learn word count.
        val buildResult = if (isUserGenerated) {
            viewModel.fourChoicesLearnRepository.loadUserWords(bookId, targetDateIso, maxWords)
        } else {
            viewModel.fourChoicesLearnRepository.loadBookWords(bookId, targetDateIso, maxWords)
        }

        val learnWords = buildResult.getOrNull()
        if (learnWords != null) {
            viewModel.setQuestionWords(learnWords.learnWords)
        }

        val exception = buildResult.exceptionOrNull()
        if (exception != null) {
            ErrorNotifier.reportError(viewModel.context, exception)
            viewModel.mutableUiState.emit(
                viewModel.mutableUiState.value.copy(
                    isVisibleLoading = false
                )
            )
        }
        buildResult.getOrThrow()
    }

    // Only proficiency level 2 counts as advanced.
    val isAdvancedLevel = SettingsStore.getProficiencyLevel(viewModel.context) == 2
    val sessionNumber = viewModel.userManager.getSessionCount(viewModel.context)
    EventLogger.logStartExam(
        bookName = bookName,
        day = sessionNumber,
        isAdvancedLevel = isAdvancedLevel,
        wordCount = viewModel.questionWords.size,
        reviewed = viewModel.userManager.isReviewEnabled(viewModel.context),
        context = viewModel.context,
    )
    viewModel.mutableCurrentTest.value = FourChoicesViewModel.TestModel(
        bookId = bookId,
        bookName = bookName,
        isRecallableMode = isUserGenerated,
    )
}
