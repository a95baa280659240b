/*
 * Shows a horizontal strip of page thumbnails for a PDF document in a RecyclerView and keeps its
 * selection in step with the page shown elsewhere. setDocument stores the document and
 * configuration, then updateSizes and setupAdapter derive thumbnail sizes from ThumbnailSettings
 * and build a new ThumbnailAdapter, either at once or after the first global layout. Page changes
 * come in through onPageChanged, which maps a page to the left page of its spread in dual-page
 * layouts, scrolls the layout manager and updates the adapter's selection; taps go out through
 * onPageClick to the registered listener. Drawable providers reach the current adapter through an
 * Rx combineLatest stream, page updates are batched on a short delay, and the selected page and
 * layout manager state survive in ThumbnailBarSavedState until restoreLayoutState applies them.
 */
package com.pspdfkit.ui.thumbnail

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Parcel
import android.os.Parcelable
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.document.PageBinding
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.DeviceUtils
import com.pspdfkit.internal.Holder
import com.pspdfkit.internal.InternalDocument
import com.pspdfkit.internal.PageParityUtils
import com.pspdfkit.internal.Preconditions
import com.pspdfkit.internal.ThumbnailSettings
import com.pspdfkit.internal.views.utils.BaseOverlayView
import com.pspdfkit.ui.PdfThumbnailBar
import com.pspdfkit.ui.ViewComponents.ViewComponent
import com.pspdfkit.ui.ViewComponents.ViewComponentType
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlin.math.min
import app.ui.visibility.DocumentListener
import app.ui.visibility.ViewVisibilityListener
import providers.DrawableProvider
import app.ids2.Styles
import app.ids2.ViewIds
import app.inspector.state.ViewerConfig

/**
 * This is the view that shows the thumbnail bar. In order to [hide] / [show] it, you can add it to
 * a view that can be animated (eg fade in / fade out) and then use [ViewGroup.setVisibility].
 */
class ThumbnailBarView(context: Context) : BaseOverlayView(context, null, Styles.thumbnailBarStyle),
    ViewComponent, ThumbnailAdapter.OnPageClickListener, ThumbnailBarApi {

    /**
     * Set only by setDocument, which casts the document to InternalDocument, and cleared by
     * clearDocument. setupAdapter, onLayout, onPageClick and onSizeChanged return early while it
     * is null.
     */
    private var document: InternalDocument? = null

    private var onPageChangedListener: PdfThumbnailBar.OnPageChangedListener? = null

    // Thumbnail settings
    private var thumbnailHeight: Int = 0
    /**
     * Effective width. updateSizes copies it from settings and, when usePageAspectRatio is set,
     * replaces it with a width derived from the document's pages.
     */
    private var thumbnailWidth: Int = 0
    private var thumbnailSpacing: Int = 0
    /**
     * Equals thumbnailSpacing after initViews. onLayout uses it as the top and bottom inset, and
     * it is counted twice in the measured height.
     */
    private var padding: Int = 0
    private lateinit var borderPaint: Paint
    private lateinit var selectedBorderPaint: Paint
    /**
     * Integer stroke width of selectedBorderPaint. It is counted on both sides in the scroll item
     * width and in the measured height.
     */
    private var borderStrokeWidth: Int = 0

    // A variable to handle the initial page set before document and adapter is ready.
    private var pendingPage: Int? = null

    // A variable to handle the saved instance state that was supposed to get restored when
    // recyclerview setup is done.
    private var pendingLayoutState: Parcelable? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: ScrollableThumbnailBarLayoutManager

    /**
     * setupAdapter replaces it and clearAdapter nulls it, so every member reads it through a
     * null-safe call.
     */
    private var adapter: ThumbnailAdapter? = null
    private var configuration: ViewerConfig? = null

    private lateinit var settings: ThumbnailSettings

    /**
     * Starts at -1. setDocument resets it to 0 for a new document, and onPageChanged and
     * restoreLayoutState update it.
     */
    internal var currentPage = -1

    /**
     * While true, onPageChanged drops incoming pages until the page held in lastReportedPage
     * arrives. onPageClick sets it right after reporting a click.
     */
    private var suppressPageChange = false
    /**
     * -1 means no clicked page is waiting for confirmation.
     */
    private var lastReportedPage = -1

    private var isDualPageLayout: Boolean = false
    private var showFirstPageSeparately: Boolean = false

    // Pages waiting for a throttled refresh
    private val pendingPageUpdates = HashSet<Int>()
    /**
     * Every runnable posted by onPageUpdated, kept so the first one that runs can cancel the rest.
     */
    private val pendingRunnables = ArrayList<Runnable>()

    /**
     * Mirrors the last value passed to setBackgroundColor so getBackgroundColor can return it.
     */
    private var backgroundColor: Int = 0

    /**
     * This subject and adapterSubject feed the combineLatest stream that initViews subscribes to.
     */
    private val drawableProvidersSubject = PublishSubject.create<List<DrawableProvider>>()
    private val adapterSubject = PublishSubject.create<Holder<ThumbnailAdapter>>()

    init {
        initViews(context)
    }

    /**
     * Applies colours and sizes from settings, then rebuilds the adapter. Every styling setter
     * ends here, so a change to any of them produces a fresh ThumbnailAdapter.
     */
    private fun updateSizes() {
        setBackgroundColor(Color.TRANSPARENT)
        borderPaint.color = settings.thumbnailBorderColor
        selectedBorderPaint.color = settings.selectedBorderColor
        thumbnailWidth = settings.thumbnailWidth
        thumbnailHeight = settings.thumbnailHeight

        val document = this.document
        // Uses the narrowest page to set the width. Example: height 100 with page ratios 0.75 and
        // 0.7 gives min 0.7, so the width becomes 70, and toInt truncates any fraction.
        if (settings.usePageAspectRatio && document != null) {
            var aspectRatio = Float.MAX_VALUE
            for (pageIndex in 0 until document.pageCount) {
                val pageSize = document.getPageSize(pageIndex)
                aspectRatio = min(aspectRatio, pageSize.width / pageSize.height)
            }
            thumbnailWidth = (thumbnailHeight * aspectRatio).toInt()
            // The derived width is written back into settings, so getThumbnailWidth reports it.
            settings.thumbnailWidth = thumbnailWidth
        }

        // Returns at once while no document is set, as in the call from initViews.
        setupAdapter(configuration)

        invalidate()
    }

    /**
     * Pairs each adapter holder with the latest provider list so the subscriber receives both in
     * one value.
     */
    private fun getCombiner() =
        BiFunction { holder: Holder<ThumbnailAdapter>, drawables: List<DrawableProvider> ->
            Pair(
                holder,
                drawables
            )
        }

    /**
     * Drops the current adapter and child view, then builds a new adapter from the current
     * document, paints and settings. Without a document it does nothing.
     */
    private fun setupAdapter(config: ViewerConfig?) {
        val document = this.document ?: return
        clearAdapter()
        // pendingPage is passed in so a page chosen before any adapter existed becomes the initial
        // selection.
        adapter = ThumbnailAdapter(
            context,
            document,
            thumbnailSpacing,
            borderPaint,
            selectedBorderPaint,
            config,
            this,
            settings,
            pendingPage
        )
        recyclerView.setAdapter(adapter)
        // With RIGHT_EDGE binding the strip is reversed, so page 0 sits at the right end.
        layoutManager.setReverseLayout(document.pageBinding === PageBinding.RIGHT_EDGE)
        // Emitting the new holder makes combineLatest pass the most recent drawable providers to
        // this adapter, once setDrawableProviders has been called at least once.
        adapterSubject.onNext(Holder(adapter))
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // clearAdapter removed all children, so the RecyclerView is added back as the only child.
        // addViewInLayout does not request a layout itself, which is why requestLayout follows.
        addViewInLayout(recyclerView, 0, layoutParams, false)
        requestLayout()
    }

    private fun initViews(context: Context) {
        id = ViewIds.thumbnailBar
        val density = context.resources.displayMetrics.density
        borderPaint = Paint()
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = density
        borderPaint.isAntiAlias = true
        borderPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        selectedBorderPaint = Paint()
        selectedBorderPaint.style = Paint.Style.STROKE
        // Example at density 2: spacing is 8f, the selected stroke is 16f, thumbnailSpacing is 8
        // and borderStrokeWidth is 16.
        val spacing = density * 4.0f
        selectedBorderPaint.strokeWidth = 2.0f * spacing
        selectedBorderPaint.isAntiAlias = true
        selectedBorderPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        thumbnailSpacing = spacing.toInt()
        padding = thumbnailSpacing
        setClipToPadding(false)
        recyclerView = RecyclerView(getContext())
        layoutManager = ScrollableThumbnailBarLayoutManager(getContext())
        layoutManager.orientation = RecyclerView.HORIZONTAL
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setHasFixedSize(true)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // Must come after selectedBorderPaint's stroke width is set, because it reads that width.
        borderStrokeWidth = selectedBorderPaint.strokeWidth.toInt()
        // Must exist before updateSizes, which reads it. The paints must also exist first, because
        // updateSizes sets their colours.
        settings = ThumbnailSettings(getContext())
        updateSizes()
        // Hands the latest drawable providers to whichever adapter is current.
        Observable.combineLatest(adapterSubject, drawableProvidersSubject, getCombiner())
            .subscribe(createDrawableObserver())
    }

    /**
     * Runs from the first delayed runnable. It notifies each collected page once, then cancels the
     * other posted runnables, so a burst of updates causes one refresh. Example: updates to pages
     * 3, 3 and 5 within 100 ms result in one notifyItemChanged for 3 and one for 5.
     */
    private fun flushPendingUpdates() {
        for (pendingUpdate in pendingPageUpdates) {
            notifyItemChanged(pendingUpdate)
        }
        pendingPageUpdates.clear()
        for (pendingRunnable in pendingRunnables) {
            removeCallbacks(pendingRunnable)
        }
        pendingRunnables.clear()
    }

    /**
     * clearAdapter emits an empty holder, which is skipped here. The providers then reach the next
     * adapter when its holder is emitted.
     */
    private fun deliverAdapterUpdate(pair: Pair<Holder<ThumbnailAdapter>, List<DrawableProvider>>) {
        val holder = pair.first
        val drawables = pair.second
        val adapter = holder.value ?: return
        adapter.drawableProviders = drawables
    }

    private fun notifyItemChanged(pendingUpdate: Int) {
        adapter?.notifyItemChanged(pendingUpdate)
    }

    /**
     * After this, the next combineLatest value carries an empty holder, and deliverAdapterUpdate
     * ignores it.
     */
    private fun clearAdapter() {
        removeAllViewsInLayout()
        recyclerView.setAdapter(null)
        adapter = null
        adapterSubject.onNext(Holder(null))
    }

    /**
     * One-shot step. It applies the layout manager state saved by onRestoreInstanceState at the
     * next page change and returns true, so onPageChanged skips its normal handling for that call.
     */
    private fun restoreLayoutState(): Boolean {
        val pendingLayoutState = this.pendingLayoutState
        if (pendingLayoutState != null) {
            recyclerView.getLayoutManager()!!.onRestoreInstanceState(pendingLayoutState)
            this.pendingLayoutState = null
            val pendingPage = this.pendingPage
            if (pendingPage != null) {
                currentPage = pendingPage
                // Scrolls only when the restored page is not fully visible. Example: if items 2 to
                // 6 are fully visible and the page is 9, the strip scrolls to it.
                if (layoutManager.findLastCompletelyVisibleItemPosition() < currentPage ||
                    layoutManager.findFirstCompletelyVisibleItemPosition() > currentPage
                ) {
                    // Item width in pixels. Example: width 70, spacing 8 and border 16 give 70 +
                    // 16 + 32 = 118.
                    layoutManager.scrollToPage(
                        pendingPage,
                        thumbnailWidth + 2 * thumbnailSpacing + 2 * borderStrokeWidth,
                        recyclerView,
                        isDualPageLayout
                    )
                }
            }
            return true
        }
        return false
    }

    private fun createDrawableObserver(): Consumer<Pair<Holder<ThumbnailAdapter>, List<DrawableProvider>>> {
        return Consumer<Pair<Holder<ThumbnailAdapter>, List<DrawableProvider>>> { result ->
            deliverAdapterUpdate(result)
        }
    }

    override fun isBackgroundTransparent(): Boolean {
        // Depends on the background being a ColorDrawable. setBackgroundColor installs one, and
        // updateSizes calls it with TRANSPARENT.
        return (background as ColorDrawable).color == Color.TRANSPARENT
    }

    override fun addOnVisibilityChangedListener(listener: ViewVisibilityListener) {}

    /**
     * Turns a tap into a selection change and a listener report. Nothing happens without a
     * document, a child view or a listener.
     */
    override fun onPageClick(clickedPageView: View, clickedPage: Int) {
        var clickedPage = clickedPage
        val document = this.document ?: return
        // Taps are ignored while the thumbnails are not attached or the RecyclerView is still
        // animating.
        if (getChildCount() == 0 || recyclerView.isAnimating()) {
            return
        }

        // Handle page spreads
        if (isDualPageLayout) {
            // In a spread, a tap on the right page selects its left page. Example: if page 5 is
            // not a left page, the click becomes page 4.
            if (!PageParityUtils.isLeftPage(clickedPage, showFirstPageSeparately, false) && clickedPage > 0) {
                clickedPage--
            }
        }

        // Do nothing if clicked page is already selected or was just reported
        if (clickedPage == currentPage || lastReportedPage == clickedPage) {
            return
        }
        lastReportedPage = clickedPage
        val onPageChangedListener = this.onPageChangedListener
        if (onPageChangedListener != null) {
            // Update the selection to the clicked page.
            suppressPageChange = false
            // Runs with suppression off, so the selection moves and the strip scrolls. If a saved
            // layout state is pending, this call restores it instead.
            onPageChanged(document, clickedPage)
            // Report that the user has selected the clicked page.
            suppressPageChange = true
            // From here on, page changes are ignored until the reported page comes back through
            // onPageChanged.
            onPageChangedListener.onPageChanged(this, clickedPage)
        }
    }

    override fun clearDocument() {
        // With the document gone, onLayout, onPageClick and setupAdapter return early until
        // setDocument runs again.
        document = null
        removeAllViews()
    }

    override fun fitSystemWindows(rect: Rect): Boolean {
        // Returning false leaves the insets unconsumed.
        super.fitSystemWindows(rect)
        return false
    }

    fun getBackgroundColor(): Int {
        return backgroundColor
    }

    override fun getDocumentListener(): DocumentListener {
        return this
    }

    /**
     * 0 while no adapter exists.
     */
    val itemCount: Int
        get() = adapter?.itemCount ?: 0

    internal fun getOnPageChangedListener(): PdfThumbnailBar.OnPageChangedListener? {
        return onPageChangedListener
    }

    override fun getPSPDFViewType(): ViewComponentType {
        return ViewComponentType.VIEW_THUMBNAIL_BAR
    }

    /**
     * Also 0 while no adapter exists, which looks the same as page 0 being selected.
     */
    val selectedPage: Int
        get() = adapter?.selectedPage ?: 0

    override fun getSelectedThumbnailBorderColor(): Int {
        return settings.selectedBorderColor
    }

    override fun getThumbnailBorderColor(): Int {
        return settings.thumbnailBorderColor
    }

    override fun getThumbnailHeight(): Int {
        return settings.thumbnailHeight
    }

    override fun getThumbnailWidth(): Int {
        return settings.thumbnailWidth
    }

    override fun hide() {}

    override fun isDisplayed(): Boolean {
        return false
    }

    /**
     * @hide
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Without a document, the children are not positioned.
        if (document == null) {
            return
        }
        val thumbnailBarWidth = right - left
        val thumbnailBarHeight = bottom - top
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Centres each child horizontally. Example: with a bar 1000 wide and a child 600 wide,
            // childLeft is 200 and the right edge is 800.
            val childLeft = (thumbnailBarWidth - child.measuredWidth) / 2
            child.layout(
                childLeft,
                padding,
                thumbnailBarWidth - childLeft,
                thumbnailBarHeight - padding
            )
        }
    }

    /**
     * @hide
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measures the children with the incoming specs. The height term below adds padding and
        // border stroke on both sides, for example 100 + 2 * 8 + 2 * 16 = 148.
        val childCount = getChildCount()

        // Measure the children.
        var i = 0
        while (i < childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            ++i
        }

        // Measure the thumbnail bar itself.
        setMeasuredDimension(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(
                thumbnailHeight + 2 * padding + 2 * borderStrokeWidth,
                View.MeasureSpec.EXACTLY
            )
        )
    }

    /**
     * @hide
     */
    override fun onPageChanged(document: PdfDocument, pageIndex: Int) {
        // Restoring saved state takes the place of this page change.
        if (restoreLayoutState()) {
            return // The saved layout state was just restored.
        }

        // A clicked page was already reported to the listener; ignore page changes
        // until that page comes back.
        if (suppressPageChange) {
            // Example: after a click on 4, changes to 2 and 3 are dropped. When 4 arrives,
            // suppression ends and lastReportedPage returns to -1.
            if (lastReportedPage == pageIndex) {
                suppressPageChange = false
                lastReportedPage = -1
            }
            return
        }
        // Maps the page to the left page of its spread. Page 0 always maps to 0, and page 1 maps
        // to 0 when the first page is not shown separately.
        if (isDualPageLayout) {
            if (pageIndex == 0) {
                currentPage = 0
            } else if (pageIndex == 1 && !showFirstPageSeparately) {
                currentPage = 0
            } else if (!(pageIndex % 2 == 0).xor(!showFirstPageSeparately)) {
                currentPage = pageIndex
            } else {
                currentPage = pageIndex - 1
            }
        } else {
            currentPage = pageIndex
        }
        layoutManager.scrollToPage(
            currentPage,
            thumbnailWidth + 2 * thumbnailSpacing + 2 * borderStrokeWidth,
            recyclerView,
            isDualPageLayout
        )
        val adapter = this.adapter
        if (adapter != null) {
            adapter.selectedPage = currentPage
        } else {
            // Without an adapter, the page is kept for the next ThumbnailAdapter built by
            // setupAdapter.
            pendingPage = currentPage
        }
    }

    /**
     * Each call records the page and posts a flush 100 ms later. The first flush that runs handles
     * every page collected so far.
     */
    override fun onPageUpdated(document: PdfDocument, pageIndex: Int) {
        pendingPageUpdates.add(pageIndex)
        val runnable = Runnable { flushPendingUpdates() }
        pendingRunnables.add(runnable)
        postDelayed(runnable, THROTTLE_UPDATE_INTERVAL)
    }

    /**
     * @hide
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        // Any other state type is passed to the superclass unchanged.
        if (state !is ThumbnailBarSavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.getSuperState())
        // pendingPage waits for the next adapter or restore, and the layout state waits for the
        // next onPageChanged.
        pendingPage = state.selectedPage
        pendingLayoutState = state.layoutManagerState
    }

    /**
     * @hide
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState: Parcelable? = super.onSaveInstanceState()
        val state = ThumbnailBarSavedState(superState)
        val adapter = this.adapter
        if (adapter != null) {
            // Without an adapter, the saved page stays at its default of 0.
            state.selectedPage = adapter.selectedPage
        }
        val layoutManager = recyclerView.getLayoutManager()
        if (layoutManager != null) {
            state.layoutManagerState = layoutManager.onSaveInstanceState()
        }
        return state
    }

    /**
     * @hide
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Early exit.
        if (document == null || configuration == null || w <= 0 || h <= 0) {
            return
        }
        // Only update thumbnail bar in case size changes.
        if (oldw != w || oldh != h) {
            // Rebuilds only on a real size change, and only once a document and configuration are
            // set and both dimensions are positive.
            setupAdapter(configuration)
        }
    }

    override fun removeOnVisibilityChangedListener(listener: ViewVisibilityListener) {}

    override fun setBackgroundColor(backgroundColor: Int) {
        this.backgroundColor = backgroundColor
        super.setBackgroundColor(backgroundColor)
    }

    /**
     * Stores the document and configuration, works out the spread layout, and builds the
     * thumbnails now or after the first layout.
     */
    override fun setDocument(document: PdfDocument, configuration: ViewerConfig) {
        Preconditions.requireArgumentNotNull(document, "document", null)
        Preconditions.requireArgumentNotNull(configuration, "configuration", null)
        // While the view is GONE, the call returns before storing anything, so the previous
        // document and configuration stay in place.
        if (visibility == View.GONE) {
            return
        }
        // Identity comparison, so currentPage resets to 0 only when a different document instance
        // arrives.
        val isNewDocument = this.document !== document
        this.document = document as InternalDocument
        showFirstPageSeparately = configuration.showsFirstPageSeparately()
        isDualPageLayout = DeviceUtils.isDualPageLayout(context, configuration, document)
        this.configuration = configuration
        if (isNewDocument) {
            currentPage = 0
        }
        removeAllViews()
        // If the view already has a size, the thumbnails are built now. Otherwise they are built
        // after the first global layout.
        if (width > 0 && height > 0) {
            updateSizes()
            setupAdapter(configuration)
        } else {
            // Wait until the view has been laid out before building the thumbnails.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so it runs only once.
                    this@ThumbnailBarView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    updateSizes()
                    setupAdapter(configuration)
                }
            })
        }
    }

    /**
     * Sets the drawables overlay.
     *
     * @param drawableProviders The list of [DrawableProvider]. Not `null`.
     */
    override fun setDrawableProviders(drawableProviders: List<DrawableProvider>) {
        // If an adapter exists, the list reaches it at once through combineLatest. Otherwise it is
        // held as the latest value for the next adapter.
        drawableProvidersSubject.onNext(drawableProviders)
    }

    override fun setOnPageChangedListener(listener: PdfThumbnailBar.OnPageChangedListener?) {
        onPageChangedListener = listener
    }

    /**
     * Toggles drawing the thumbnails as if a redaction is already applied.
     *
     * @param value `true` in order to draw a thumbnail page as if a redaction was already applied.
     */
    override fun setRedactionAnnotationPreviewEnabled(value: Boolean) {
        // Applies only to the current adapter. With no adapter, the call has no effect.
        adapter?.highlighted = value
    }

    // Styling
    override fun setSelectedThumbnailBorderColor(@ColorInt selectedBorderColor: Int) {
        settings.selectedBorderColor = selectedBorderColor
        // The adapter gets the colour directly, and updateSizes then rebuilds the adapter from
        // settings.
        adapter?.highlightColor = selectedBorderColor
        updateSizes()
    }

    override fun setThumbnailBorderColor(@ColorInt borderColor: Int) {
        settings.thumbnailBorderColor = borderColor
        adapter?.borderColor = borderColor
        updateSizes()
    }

    /**
     * A new height also changes the derived width when usePageAspectRatio is on, and it changes
     * the measured bar height.
     */
    override fun setThumbnailHeight(height: Int) {
        settings.thumbnailHeight = height
        adapter?.thumbnailHeight = height
        updateSizes()
    }

    /**
     * With usePageAspectRatio on and a document set, updateSizes replaces this width with the one
     * derived from page ratios.
     */
    override fun setThumbnailWidth(width: Int) {
        settings.thumbnailWidth = width
        adapter?.thumbnailWidth = width
        updateSizes()
    }

    override fun setUsePageAspectRatio(usePageAspectRatio: Boolean) {
        settings.usePageAspectRatio = usePageAspectRatio
        updateSizes()
    }

    override fun show() {}

    /**
     * Holds the selected page and the RecyclerView layout manager state across view state save and
     * restore.
     */
    internal class ThumbnailBarSavedState : View.BaseSavedState {
        var selectedPage: Int = 0

        var layoutManagerState: Parcelable? = null

        constructor(superState: Parcelable?) : super(superState) {}

        /**
         * The write order (int, then parcelable) must match the read order in the Parcel
         * constructor.
         */
        override fun writeToParcel(dest: Parcel?, flags: Int) {
            super.writeToParcel(dest, flags)
            dest?.writeInt(selectedPage)
            dest?.writeParcelable(layoutManagerState, flags)
        }

        constructor(`in`: Parcel?) : super(`in`) {
            if (`in` != null) {
                selectedPage = `in`.readInt()
                // Uses the class loader of RecyclerView.LayoutManager to read the nested layout
                // manager state.
                layoutManagerState = `in`.readParcelable<Parcelable>(RecyclerView.LayoutManager::class.java.classLoader)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ThumbnailBarSavedState> =
                object : Parcelable.Creator<ThumbnailBarSavedState> {
                    // Called by Android when it rebuilds the saved state from a parcel. It
                    // delegates to the Parcel constructor.
                    override fun createFromParcel(`in`: Parcel?): ThumbnailBarSavedState {
                        return ThumbnailBarSavedState(`in`)
                    }

                    override fun newArray(size: Int): Array<ThumbnailBarSavedState?> {
                        return arrayOfNulls<ThumbnailBarSavedState>(size)
                    }
                }
        }
    }

    /**
     * Delay in milliseconds between a page update and the batched refresh in flushPendingUpdates.
     */
    companion object {
        // Used for throttling Preview updates
        private const val THROTTLE_UPDATE_INTERVAL = 100L
    }
}
