/*
 * Holds the state of a PDF reader screen: book identifiers read from the SavedStateHandle, a
 * StateFlow of thumbnail and focus-mode UI state, and timestamps used to measure reading time.
 * Saving progress takes the time since the last save, sends it with the page index to the offline
 * repository inside viewModelScope, then moves the last-save timestamp forward. Reading duration
 * is measured the same way from the view start timestamp and reported to analytics in seconds. The
 * plain focus-mode flag and uiState.isFocusMode are separate, and neither one updates the other.
 */
package link.prirovex.mikanandroid.ui.pdf

import analytics.BookReaderEvents
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.FeedbackFormUrls
import app.util.normalizeId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import repository.AuthRepository
import repository.OfflineRepository
import java.util.concurrent.TimeUnit

class PdfReaderViewModel(
    private val loginRepository: AuthRepository,
    private val bookRepository: OfflineRepository,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Starts at 0 and is set back to 0 by recordReadingDuration, so each reading interval needs
     * setViewStartMillis to be called first.
     */
    private var viewStartMillis: Long = 0
    /**
     * Baseline for the interval in saveLatestViewedEbook; it starts at 0, so the first save counts
     * from 0 unless setLastSavedMillis is called before it.
     */
    private var lastSavedMillis: Long = 0

    private var isFocusModeEnabled: Boolean = false

    /**
     * Takes a zero-based page and reports it one-based, so page 0 is tracked as 1.
     */
    fun setCurrentPage(page: Int) = BookReaderEvents.trackPageOpen(bookId, page + 1)

    /**
     * Unlike the tracking calls, this passes the page index through without adding one.
     */
    fun getPageImageUrl(page: Int) =
        FeedbackFormUrls.buildBookReportUrl(loginRepository.getUserEmail(), bookName, page)

    /**
     * Returns an empty string when the key was never put into the saved state, and bookId and
     * bookName below do the same.
     */
    fun getEbookId(): String = savedStateHandle[KEY_EBOOK_ID] ?: ""

    val bookId: String
        get() = savedStateHandle[KEY_BOOK_ID] ?: ""

    val bookName: String
        get() = savedStateHandle[KEY_BOOK_NAME] ?: ""

    /**
     * サムネイル表示、非表示のステータス定義
     * 状態を追加したら必ず既存のステータスがある場合、分岐を確認すること
     */
    sealed class ThumbnailStatus {
        object ThumbnailStatusVisible : ThumbnailStatus()
        object ThumbnailStatusHidden : ThumbnailStatus()
    }

    /**
     * 現在のステータスを保持する
     */
    data class PdfReaderUiState(
        val thumbnailStatus: ThumbnailStatus = ThumbnailStatus.ThumbnailStatusVisible,
        val isFocusMode: Boolean = true
    )

    /**
     * インジケータとコンテンツの表示を管理する
     */
    private var _uiState = MutableStateFlow(PdfReaderUiState())
    /**
     * This is a read-only view; every update replaces the whole state with a copy.
     */
    val uiState: StateFlow<PdfReaderUiState> = _uiState

    /**
     * サムネイルの表示、非表示の状態管理
     */
    fun toggleThumbnailStatus() {
        // The when is exhaustive over the sealed class, so adding a new status without a branch
        // here stops the code from compiling.
        _uiState.value = _uiState.value.copy(
            thumbnailStatus = when (_uiState.value.thumbnailStatus) {
                is ThumbnailStatus.ThumbnailStatusVisible -> {
                    ThumbnailStatus.ThumbnailStatusHidden
                }
                is ThumbnailStatus.ThumbnailStatusHidden -> {
                    ThumbnailStatus.ThumbnailStatusVisible
                }
            }
        )
    }

    /**
     * 画面開始時のタイムスタンプをセットする
     *
     * @param millis タイムスタンプ
     */
    fun setViewStartMillis(millis: Long) {
        viewStartMillis = millis
    }

    /**
     * 最終更新タイムスタンプをセットする
     *
     * @param millis タイムスタンプ
     */
    fun setLastSavedMillis(millis: Long) {
        lastSavedMillis = millis
    }

    /**
     * 最終更新タイムスタンプを取得する
     *
     * @return タイムスタンプ
     */
    fun getLastSavedMillis() = lastSavedMillis

    /**
     * フォーカスモードの状態をセットする
     */
    fun setFocusMode(enabled: Boolean) {
        isFocusModeEnabled = enabled
    }

    /**
     * フォーカスモードの状態を取得する
     */
    fun getFocusMode() = isFocusModeEnabled

    /**
     * 最後に参照したPDF（教材）の保存
     *
     * @param index 保存するIndex（ページ）番号
     */
    fun saveLatestViewedEbook(index: Int) = viewModelScope.launch {

        // For example, with lastSavedMillis at 10_000 and the clock at 25_000, an interval of
        // 15_000 ms is recorded for this index.
        val elapsedMillis = System.currentTimeMillis() - lastSavedMillis
        val ebookId = normalizeId(getEbookId())

        // When `normalizeId` returns null, nothing is recorded for this interval.
        if (ebookId != null) {
            bookRepository.recordProgress(ebookId, index, elapsedMillis)
        }

        // The timestamp moves forward even when nothing was recorded, so a skipped interval is
        // dropped rather than added to the next save.
        setLastSavedMillis(System.currentTimeMillis())
    }

    /**
     * 読書時間の保存
     */
    fun recordReadingDuration() {
        val readingDuration = System.currentTimeMillis() - viewStartMillis
        // toSeconds truncates, so 2_999 ms is reported as 2 seconds.
        BookReaderEvents.trackPdfSegue(bookId, TimeUnit.MILLISECONDS.toSeconds(readingDuration).toInt())
        setViewStartMillis(0)
    }

    /**
     * 参照したページのインプレッションを保存する
     */
    fun recordCurrentPage(index: Int) {
        // This event takes the one-based page before the book id, which is the reverse of
        // trackPageOpen.
        BookReaderEvents.trackPageImpression(index + 1, bookId)
    }

    /**
     * 参照した教材idのインプレッションを保存する
     */
    fun onBookOpened() {
        BookReaderEvents.trackReaderImpression(bookId)
    }

    /**
     * PDFビューアーのフォーカスモード切り替え処理
     */
    fun toggleFocusMode() {
        // The default is true, so the first toggle turns focus mode off.
        _uiState.value = _uiState.value.copy(isFocusMode = !_uiState.value.isFocusMode)
    }

    companion object {
        private const val KEY_EBOOK_ID = "key_ebook_id"
        private const val KEY_BOOK_ID = "key_book_id"
        private const val KEY_BOOK_NAME = "key_book_name"
    }
}
