/*
 * Marks one item of the e-book list as downloading with a given progress. The list is rebuilt
 * through updateUiState, and every other entry is passed through unchanged.
 */
package link.prirovex.mikanandroid.ui.book_detail.word

import download.DownloadStatus
import link.prirovex.mikanandroid.ui.book_detail.EbookUiData

/**
 * リスト内の特定要素のダウンロード状態だけを差し分ける。[progress] は Double として渡されるが
 * [EbookUiData.eBookDownloadProgress] に合わせて Float に丸める。
 */
internal fun WordBookDetailViewModel.invokeWithProgress(index: Int, progress: Double) {
    // A null eBookUiData stays null, and an index outside the list changes no entry.
    updateUiState {
        copy(
            eBookUiData = eBookUiData?.mapIndexed { listIndex, downloadData: EbookUiData ->
                if (listIndex == index) {
                    downloadData.copy(
                        downloadStatus = DownloadStatus.Downloading,
                        eBookDownloadProgress = progress.toFloat()
                    )
                } else {
                    downloadData
                }
            }
        )
    }
}
