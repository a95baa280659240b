/*
 * Connects a PDF fragment to its document's bookmark provider and to at most one outside bookmark
 * listener. On construction it subscribes to the fragment's document events and, if a document is
 * already open, to that document's provider. onDocumentLoaded later moves the provider
 * subscription to each newly loaded document. Add, remove, rename, sort and navigate actions work
 * on the cached document, and provider callbacks go on to the held listener, which gets nothing
 * while none is set.
 */
package app.bookmark

import android.graphics.PointF
import android.view.MotionEvent
import annotations.AbstractAnnotation
import app.ui.visibility.DocumentListener
import bookmarks.Bookmark
import bookmarks.BookmarkEvents
import com.pspdfkit.document.DocumentSaveOptions
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.gj
import com.pspdfkit.internal.wn
import com.pspdfkit.ui.PdfFragment
import rx.RxSchedulers

internal open class BookmarkManager(private val pdfView: PdfFragment) :
    BookmarkEvents.BookmarkListener, DocumentListener, BookmarkActions {

    /** Listener registered through [addBookmarkListener]; cleared by [removeBookmarkListener]. */
    private var listener: BookmarkEvents.BookmarkListener? = null

    /**
     * Cached at construction and possibly null; onDocumentLoaded replaces it, and most actions
     * read this field rather than the fragment's document.
     */
    private var document: PdfDocument? = pdfView.document

    init {
        pdfView.addDocumentListener(this)
        document?.getBookmarkProvider()?.addBookmarkListener(this)
    }

    public override fun addBookmarkAtCurrentPage() {
        val pageIndex = pdfView.pageIndex
        val document: PdfDocument? = document
        // A negative page index means there is no current page, so nothing is added; the same
        // happens when no document is cached.
        if (document != null && pageIndex >= 0) {
            val bookmark = Bookmark(pageIndex)
            // The add runs asynchronously, and notifyAdded runs on the callback scheduler only
            // when the add succeeds.
            document.getBookmarkProvider().addBookmarkAsync(bookmark)
                .observeOn(RxSchedulers.callbackScheduler())
                .subscribe({ notifyAdded(bookmark) }, { /* Add failed; nobody is notified. */ })

        }
    }

    public override fun canAddBookmarkOnCurrentPage(): Boolean {
        val currentPage = pdfView.pageIndex
        // This checks the fragment's document, while the bookmark scan below reads the cached
        // field.
        if (pdfView.document == null || currentPage < 0) {
            return false
        }
        if (pdfView.configuration != null && !pdfView.configuration.b()) {
            // Unless the configuration allows it, a page holds at most one bookmark.
            for (bookmark in bookmarks) {
                // Bookmarks without a page index never block; e.g. with one bookmark on page 3,
                // page 3 returns false and page 4 returns true.
                if (bookmark.pageIndex != null && bookmark.pageIndex == currentPage) {
                    return false
                }
            }
        }
        return true
    }

    private fun notifyAdded(bookmark: Bookmark) {
        gj.c().a("add_bookmark").a(bookmark).a()
        onBookmarkAdded(bookmark)
    }

    public override fun sortBookmark(bookmark: Bookmark, sortOrder: Int) {
        // Only the bookmark object changes here; the provider is not called.
        bookmark.setSortKey(sortOrder)
        gj.c().a("sort_bookmark").a(bookmark).a()
    }

    public override  fun removeBookmark2(bookmark: Bookmark): Boolean {
        // False when no document is cached or the provider reports no removal, and the follow-up
        // call runs only on a true result.
        val removed = document?.getBookmarkProvider()?.removeBookmark(bookmark) ?: false
        if (removed) {
            gj.c().a("remove_bookmark").a(bookmark).a()
        }
        return removed
    }

    public override fun renameBookmark(bookmark: Bookmark, name: String) {
        bookmark.setName(name)
        gj.c().a("rename_bookmark").a(bookmark).a()
    }

    public override fun addBookmarkListener(listener: BookmarkEvents.BookmarkListener) {
        wn.a(listener, "listener", null)
        // Only one listener is held, so a later call replaces the earlier one.
        this.listener = listener
        document?.bookmarkProvider?.addBookmarkListener(this)
        pdfView.addDocumentListener(this)
    }

    public override fun removeBookmarkListener(listener: BookmarkEvents.BookmarkListener) {
        wn.a(listener, "listener", null)
        this.listener = null
        // Detaches this manager from both the provider and the fragment, so it gets no further
        // document or bookmark callbacks until addBookmarkListener runs again.
        document?.bookmarkProvider?.removeBookmarkListener(this)
        pdfView.removeDocumentListener(this)
    }

    /**
     * Empty when no document is cached.
     */
    public override val bookmarks: List<Bookmark> get() =
        document?.bookmarkProvider?.bookmarks ?: emptyList()

    public override fun navigateToBookmark(bookmark: Bookmark) {
        // A bookmark with no page index is ignored.
        val pageIndex: Int = bookmark.pageIndex ?: return
        gj.c().a("tap_bookmark_in_bookmark_list").a(bookmark).a()
        pdfView.beginNavigation()
        pdfView.setPageIndex(pageIndex, true)
        pdfView.endNavigation()
    }

    public override  fun onDocumentClick(): Boolean {
        // No-op.
        return false
    }

    public override fun onPageClick(
        document: PdfDocument,
        pageIndex: Int,
        event: MotionEvent?,
        pagePosition: PointF?,
        clickedAnnotation: AbstractAnnotation?
    ): Boolean {
        // No-op.
        return false
    }

    public override fun onDocumentLoaded(document: PdfDocument) {
        // The old provider is dropped before the field is swapped, so callbacks from the previous
        // document stop reaching the listener. The closing call pushes the new document's list
        // even though that provider itself raised no change.
        this.document?.bookmarkProvider?.removeBookmarkListener(this)
        document.bookmarkProvider.addBookmarkListener(this)
        this.document = document
        onBookmarksChanged(bookmarks)
    }

    public override  fun onDocumentLoadFailed(throwable: Throwable) {
        // No-op.
    }

    public override fun onDocumentSave(document: PdfDocument, progress: DocumentSaveOptions): Boolean {
        // No-op.
        return true
    }

    public override fun onDocumentSaved(document: PdfDocument) {
        // No-op.
    }

    public override fun onDocumentSaveFailed(document: PdfDocument, exception: Throwable) {
        // No-op.
    }

    public override fun onDocumentSaveCancelled(document: PdfDocument) {
        // No-op.
    }

    public override fun onDocumentZoomed(document: PdfDocument, pageIndex: Int, scale: Float) {
        // No-op.
    }

    public override fun onPageChanged(document: PdfDocument, pageIndex: Int) {
        // No-op.
    }

    public override fun onPageUpdated(document: PdfDocument, pageIndex: Int) {
        // No-op.
    }

    public override fun onBookmarkAdded(bookmark: Bookmark) {
        listener?.onBookmarkAdded(bookmark)
    }

    public override fun onBookmarksChanged(list: List<Bookmark>) {
        listener?.onBookmarksChanged(list)
    }
}
