/*
 * Shows a downloaded book PDF and reports reading progress to PdfReaderViewModel. The activity
 * passes the time to the view model on each start and asks it to record a duration on each stop.
 * It opens the document at the page passed in the intent, and it records and saves each page it
 * moves to. Thumbnail visibility follows the view model's state, which a tap on the page toggles.
 */
package link.prirovex.mikanandroid.ui.pdf

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.pspdfkit.document.PdfDocument
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R

/**
 * 教材PDFのリーダー。単語帳詳細でダウンロード済みの教材をタップすると開く。
 * 前回のページから開き、ページを移るたびに閲覧位置を保存する。
 */
class PdfReaderActivity : PdfReaderActivityBase() {

    private val viewModel: PdfReaderViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = viewModel.bookName
        viewModel.setLastSavedMillis(System.currentTimeMillis())
        // A tap on a thumbnail opens its page.
        thumbnailBar.setOnPageChangedListener { _, page ->
            viewModel.setCurrentPage(page)
            setPageIndex(page)
        }
        lifecycleScope.launch {
            // Collection runs only while the activity is started and begins again each time it
            // returns, so the bar is not updated while the activity is in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect {
                    thumbnailBar.isVisible = it.thumbnailStatus is PdfReaderViewModel.ThumbnailStatus.ThumbnailStatusVisible
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.setViewStartMillis(System.currentTimeMillis())
    }

    override fun onStop() {
        super.onStop()
        // Each stop follows the start that set the view start time, which pairs every recorded
        // duration with one visible stretch.
        viewModel.recordReadingDuration()
    }

    override fun onDocumentLoaded(document: PdfDocument) {
        viewModel.onBookOpened()
        // The saved page is clamped to the document. With 10 pages, a saved 12 opens page 9, and a
        // missing extra reads as 0 and opens the first page.
        setPageIndex(intent.getIntExtra(KEY_LAST_PAGE, 0).coerceIn(0, document.pageCount - 1))
    }

    override fun onDocumentLoadFailed(exception: Throwable) {
        Toast.makeText(this, R.string.pdf_reader_load_failed, Toast.LENGTH_LONG).show()
        finish()
    }

    override fun onPageChanged(document: PdfDocument, pageIndex: Int) {
        viewModel.recordCurrentPage(pageIndex)
        viewModel.saveLatestViewedEbook(pageIndex)
    }

    /** A tap on the page shows or hides the thumbnails. */
    override fun onDocumentClick(): Boolean {
        viewModel.toggleThumbnailStatus()
        // Returning true marks the tap as handled after the thumbnails are toggled.
        return true
    }

    companion object {
        // The keys PdfReaderViewModel reads its arguments under.
        private const val KEY_EBOOK_ID = "key_ebook_id"
        private const val KEY_BOOK_ID = "key_book_id"
        private const val KEY_BOOK_NAME = "key_book_name"
        private const val KEY_LAST_PAGE = "key_last_page"

        fun createIntent(context: Context, uri: Uri, bookName: String, bookId: String, ebookId: String, lastPage: Int): Intent =
            Intent(context, PdfReaderActivity::class.java)
                .setData(uri)
                .putExtra(KEY_BOOK_NAME, bookName)
                .putExtra(KEY_BOOK_ID, bookId)
                .putExtra(KEY_EBOOK_ID, ebookId)
                .putExtra(KEY_LAST_PAGE, lastPage)
    }
}
