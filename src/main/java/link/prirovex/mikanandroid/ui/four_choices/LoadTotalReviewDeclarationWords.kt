/*
 * Loads the questions for a total-review session in English-to-Japanese mode. It shows the loading
 * state and fetches candidate word ids. It then fills the view model's question words from stored
 * words when the repository reports a total review, and otherwise builds them from the candidates.
 * Afterwards it marks stocked words for user-generated books, saves the words, sets the current
 * test and tracks the question result.
 */
package link.prirovex.mikanandroid.ui.four_choices

import app.util.ErrorNotifier

internal suspend fun loadTotalReviewDeclarationLearnWords(
    bookId: String?,
    bookName: String?,
    viewModel: FourChoicesViewModel,
    isUserGenerated: Boolean,
    reviewingDayKey: Set<String>,
) {
    // A missing book id or name returns before any loading state is shown.
    bookId ?: return
    bookName ?: return
    viewModel.mutableUiState.emit(viewModel.mutableUiState.value.copy(isVisibleLoading = true))
    if (viewModel.autoPlayEnabled) {
        viewModel.wordMetadataRepository.clearWordMetadata()
    }

    val showBook = viewModel.fourChoicesLearnRepository.isTotalReview()
    val candidateIds = viewModel.runLoadTotalReviewWordIds() ?: return
    viewModel.setStudyMode("EnglishToJapanese")

    if (showBook) {
        viewModel.setQuestionWords(viewModel.fourChoicesLearnRepository.readWords())
    } else {
        // On failure the error is reported and loading is hidden, then getOrThrow rethrows, so
        // nothing after this block runs.
        val buildResult = viewModel.fourChoicesLearnRepository.buildLearnWords(candidateIds)

        val learnWords = buildResult.getOrNull()
        if (learnWords != null) {
            viewModel.setQuestionWords(learnWords.learnWords)
        }

        val exception = buildResult.exceptionOrNull()
        if (exception != null) {
            ErrorNotifier.reportError(viewModel.context, exception)
            viewModel.mutableUiState.emit(viewModel.mutableUiState.value.copy(isVisibleLoading = false))
        }
        buildResult.getOrThrow()
    }

    // A word counts as stocked only when its id appears in reviewingDayKey; every other word gets
    // false.
    if (isUserGenerated) {
        val processed = viewModel.questionWords.map { word ->
            word.copy(isStocked = reviewingDayKey.contains(word.id))
        }
        viewModel.setQuestionWords(processed)
    }

    viewModel.fourChoicesLearnRepository.saveWords(viewModel.questionWords)

    viewModel.mutableCurrentTest.value = FourChoicesViewModel.TestModel(
        bookId = bookId,
        bookName = bookName,
        isRecallableMode = viewModel.isUserGenerated(),
    )
    viewModel.trackQuestionResult(
        isContinuous = showBook,
        isVisibleDeclaration = true
    )
}
