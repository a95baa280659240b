/*
 * Writes a download progress value into the view model's UI state for one chapter position and
 * marks that chapter Downloading.
 */
package link.mikan.mikanandroid.ui.book_detail.practice

import ebook.EBookDownloadStatus

/**
 * 進捗を更新する。
 */
private class ProgressUpdateContinuation(
    private val viewModel: PracticeBookDetailViewModel,
    private val index: Int
) {

    suspend fun emitProgress(progress: Double) {
        val chapters = viewModel.uiState.chapters

        // If chapters is null, the result stays null. An index outside the list changes nothing.
        // For example, index 1 with progress 0.5 sets only the second chapter to 0.5f.
        val newChapters =
            chapters?.mapIndexed { i, chapter ->
                if (i == index) {
                    chapter.copy(
                        downloadStatus = EBookDownloadStatus.Downloading,
                        eBookDownloadProgress = progress.toFloat()
                    )
                } else {
                    chapter
                }
            }

        // Replaces uiState with a copy rather than changing the list in place.
        viewModel.uiState = viewModel.uiState.copy(chapters = newChapters)
    }
}
