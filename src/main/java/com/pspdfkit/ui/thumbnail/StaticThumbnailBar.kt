/*
 * Draws a horizontal strip of PDF page thumbnails and lets the user tap or drag across it to pick
 * a page. setDocument stores the document, render options and layout flags, builds a
 * ThumbnailLayout, and waits for the next global layout to call applyStyle. applyStyle rebuilds
 * one ImageView per layout item plus one or two overlay images that frame the selected page or
 * spread. Each thumbnail is rendered asynchronously through RenderPipeline into a bitmap from
 * Analytics, has a border drawn on it by BackgroundPainter, and is set on its view on the main
 * thread. Page changes from the document listener or from scrubbing update currentPage and
 * siblingPage and reposition the overlays, and page updates are batched and re-rendered later.
 * Render subscriptions are kept in fields and a CompositeDisposable and are disposed on rebuild,
 * clear and detach.
 */
package com.pspdfkit.ui.thumbnail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.SystemClock
import android.view.FocusFinder
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.view.g0_2

import io.reactivex.rxjava3.core.q_2

import com.pspdfkit.document.PageBinding
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.ThumbnailLayout
import com.pspdfkit.internal.ThumbnailStyle
import com.pspdfkit.internal.ColorHelper
import com.pspdfkit.internal.DeviceUtils
import com.pspdfkit.internal.Analytics
import com.pspdfkit.internal.RenderPipeline
import com.pspdfkit.internal.DisposableUtils
import com.pspdfkit.internal.ThumbnailItem
import com.pspdfkit.internal.DimensionUtils
import com.pspdfkit.internal.RenderRequest
import com.pspdfkit.internal.SchedulerProvider
import com.pspdfkit.internal.PageParityUtils
import com.pspdfkit.internal.Preconditions
import com.pspdfkit.internal.RenderOptionsFactory
import com.pspdfkit.internal.PageDrawable
import com.pspdfkit.internal.InternalDocument
import com.pspdfkit.internal.views.utils.BaseOverlayView
import com.pspdfkit.ui.PdfThumbnailBar
import com.pspdfkit.ui.ViewComponents
import com.pspdfkit.utils.PdfLog
import com.pspdfkit.utils.Size

import annotations.AnnotationType
import app.inspector.state.ViewerConfig
import disposables.CompositeDisposable
import disposables.Disposable
import drawables.DrawableItem
import drawables.DrawableProvider
import functions.Transformation
import app.ui.visibility.DocumentListener
import app.ui.visibility.ViewVisibilityListener
import mainthread.MainThreadSchedulers
import rendering.RenderOptions
import app.ids2.DefaultResources
import res.Dimens
import res.Strings
import app.ids2.Styles
import app.ids2.ViewIds
import schedulers.BackgroundSchedulers

import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.TimeUnit

import kotlin.math.max
import kotlin.math.min

open class StaticThumbnailBar(context: Context) :
    BaseOverlayView(context, null, Styles.thumbnailBarStyle),
    ViewComponents.ViewComponent,
    ThumbnailBarApi {

    /**
     * Applied to every rendered bitmap. init sets it to BackgroundPainter, so each thumbnail gets
     * a border stroke drawn with borderPaint.
     */
    private lateinit var bitmapTransform: Transformation<Bitmap, Bitmap>
    /**
     * Pixel height of the top separator view in PINNED style and the stroke width of the separator
     * layer in the FLOATING background. It is also added to contentTop in onLayout and to the
     * measured height.
     */
    private var pinnedSeparatorHeight = 0
    /**
     * Holds item sizes, offsets and positions. It stays null until setDocument, and most layout
     * helpers return 0 or exit early while it is null.
     */
    private var itemLayout: ThumbnailLayout? = null
    /**
     * Placeholder for the current page. It is created on the first updateSelection and afterwards
     * only gets new bounds.
     */
    private var selectedPageDrawable: PageDrawable? = null
    private var siblingPageDrawable: PageDrawable? = null
    /**
     * Built in setDocument. renderThumbnail, addThumbnail and updateSelection do nothing without
     * it.
     */
    private var renderOptions: RenderOptions? = null
    private var document: InternalDocument? = null
    private var pageChangedListener: PdfThumbnailBar.OnPageChangedListener? = null
    private lateinit var style: ThumbnailStyle
    /**
     * Copied from style in applyStyle. Every render request uses thumbnailHeight as its bitmap
     * height.
     */
    private var thumbnailHeight = 0
    private var thumbnailWidth = 0
    /**
     * Gap around each thumbnail and also the padding of the selected overlays, so an overlay is
     * its item size plus 2 * padding in each direction.
     */
    private var padding = 0
    /**
     * Inset applied at both horizontal ends and at the top of the strip.
     */
    private var sidePadding = 0
    private val borderPaint = Paint()
    private lateinit var gestureDetector: GestureDetector
    /**
     * Overlay framing the current page, or the sibling page with right-edge binding.
     * rebuildThumbnails recreates it, and outside code may only read it.
     */
    var leftSelectedImage: ImageView? = null
        private set
    /**
     * Second overlay for the other page of a spread. It exists only in dual-page mode and is null
     * otherwise.
     */
    internal var rightSelectedImage: ImageView? = null
    /**
     * Full-size renders for the two overlays. cancelRenderTasks disposes them, and it never
     * touches the per-thumbnail renders.
     */
    private var leftRenderTask: Disposable? = null
    private var rightRenderTask: Disposable? = null
    /**
     * Passed unchanged to every render request.
     */
    private var annotationTypes: ArrayList<AnnotationType>? = null
    /**
     * Subscription that starts renderVisiblePages. updateSelection and onPageChanged dispose it
     * first, so only the latest selection triggers overlay renders.
     */
    private var pageLoadDisposable: Disposable? = null
    /**
     * Width from the last onMeasure. rebuildThumbnails falls back to the view's width while it is
     * 0.
     */
    private var measuredWidth = 0
    private var redactionPreviewEnabled = false
    /**
     * Holds the per-thumbnail render subscriptions added by addThumbnail.
     */
    private val disposables = CompositeDisposable()
    /**
     * Number of thumbnails added by addThumbnails. onLayout and selectPageAt read
     * items[laidOutCount - 1], so onLayout returns early while it is 0.
     */
    private var laidOutCount = 0
    /**
     * Selected page index, or -1 before any selection. In dual-page mode it is the left page of
     * the spread.
     */
    internal var currentPage = -1
    /**
     * The other page of the current spread, or -1 when there is none.
     */
    private var siblingPage = -1
    /**
     * Set during scrubbing so that the document's echoed onPageChanged calls are dropped until the
     * call for pendingPage arrives.
     */
    private var ignorePageChange = false
    private var pendingPage = -1
    private var dualPage = false
    private var singlePageMode = false
    /**
     * A set, so repeated updates of the same page before a flush collapse into one re-render.
     */
    private val pendingPageUpdates = HashSet<Int>()
    /**
     * Every posted flush runnable. The first one to run refreshes all pending pages and unposts
     * the rest.
     */
    private val pendingRunnables = ArrayList<Runnable>()
    private val drawableProviders = ArrayList<DrawableProvider>()
    /**
     * True when the document binds on the right edge. It mirrors index mapping in getPageLeft,
     * getPageLeftDual, renderVisiblePages and selectPageAt.
     */
    private var rightEdgeBinding = false
    /**
     * Created lazily by getPinnedModeTopSeparator. onLayout removes it and adds it again on each
     * PINNED pass.
     */
    private var pinnedSeparator: FrameLayout? = null
    /**
     * Changing the style re-runs applyStyle, which rebuilds every thumbnail.
     */
    var layoutStyle: LayoutStyle = LayoutStyle.FLOATING
        set(value) {
            field = value
            applyStyle()
        }

    /**
     * FLOATING uses a tinted resource background and shrinks to its content width. PINNED uses a
     * flat color, takes the full offered width and adds a top separator view.
     */
    enum class LayoutStyle {
        FLOATING,
        PINNED
    }

    init {
        init(context)
    }

    /**
     * Long press is disabled so that a held finger that later moves still produces onScroll calls
     * for scrubbing.
     */
    private fun init(context: Context) {
        id = ViewIds.staticThumbnailBar
        gestureDetector = GestureDetector(context, ScrubGestureListener())
        gestureDetector.setIsLongpressEnabled(false)
        val density = context.resources.displayMetrics.density
        borderPaint.style = Paint.Style.STROKE
        // A stroke of one density unit, for example 3 px on a density-3 screen.
        borderPaint.strokeWidth = density
        padding = resources.getDimensionPixelSize(Dimens.thumbnailPadding)
        sidePadding = resources.getDimensionPixelSize(Dimens.thumbnailBarSidePadding)
        pinnedSeparatorHeight = resources.getDimensionPixelOffset(Dimens.thumbnailBarSeparatorHeight)
        clipToPadding = false
        // borderPaint must be configured and style created before applyStyle, which reads both.
        // applyStyle's rebuild exits early here because no document is set yet.
        bitmapTransform = BackgroundPainter(borderPaint)
        style = ThumbnailStyle(context)
        applyStyle()
    }

    /**
     * Only notifies the listener; currentPage changes when the document reports the page back
     * through onPageChanged.
     */
    private fun onThumbnailClick(item: ThumbnailItem, view: View) {
        pageChangedListener?.onPageChanged(this, item.pageIndex)
    }

    /**
     * Example: three onPageUpdated calls for page 4 within 100 ms leave {4} in the set and three
     * posted runnables. The first runnable renders page 4 once and unposts the other two.
     */
    private fun flushPendingUpdates() {
        for (pageIndex in pendingPageUpdates) {
            refreshPage(pageIndex)
        }
        pendingPageUpdates.clear()
        for (runnable in pendingRunnables) {
            removeCallbacks(runnable)
        }
        pendingRunnables.clear()
    }

    /**
     * The view is held weakly, so a view discarded by a rebuild is not kept alive by a pending
     * render. If it was collected, the result is dropped.
     */
    private fun applyRenderedImage(reference: WeakReference<ImageView>, animate: Boolean, drawable: Drawable?) {
        val imageView = reference.get()
        if (imageView != null) {
            imageView.setImageDrawable(drawable)
            if (animate) {
                // Positions are recomputed from the selection state at delivery time, not from the
                // state when the render started.
                val baseLeft = if (dualPage) getPageLeftDual(currentPage) else getPageLeft(currentPage)
                if (imageView == leftSelectedImage) {
                    val size = getScaledPageSize(currentPage.toInt(), getSelectedThumbnailWidth(), getSelectedThumbnailHeight())
                    imageView.translationX = baseLeft +
                        (if (siblingPage != -1 && size != null && dualPage) (getSelectedThumbnailWidth() - size.width) / 2f else 0f)
                } else {
                    val size = getScaledPageSize(siblingPage.toInt(), getSiblingSelectedThumbnailWidth(), getSiblingSelectedThumbnailHeight())
                    imageView.translationX = baseLeft -
                        (if (size != null && dualPage) (getSiblingSelectedThumbnailWidth() - size.width) / 2f else 0f)
                }
                g0_2.e(imageView).b(1f).i(100L).j(AccelerateDecelerateInterpolator())
            }
        }
    }

    private fun logRenderError(e: Throwable) {
        PdfLog.e("PSPDFKit.StaticThumbnailBar", e, "Failed to render thumbnail image!")
    }

    /**
     * Starts the full renders for both overlays with animate = true. Example: with right-edge
     * binding, currentPage 2 and siblingPage 3, the left overlay renders page 3 and the right
     * overlay renders page 2.
     */
    private fun renderVisiblePages(): q_2<Any> {
        val showSibling = rightSelectedImage != null && siblingPage != -1 && siblingPage < document!!.pageCount
        // With right-edge binding the left image shows the sibling page.
        val leftPage = if (rightEdgeBinding && showSibling) siblingPage else currentPage
        val rightPage = if (rightEdgeBinding && showSibling) currentPage else siblingPage
        leftRenderTask = renderThumbnail(leftSelectedImage!!, leftPage.toInt(), false, true)
        if (showSibling) {
            rightRenderTask = renderThumbnail(rightSelectedImage!!, rightPage.toInt(), false, true)
        }
        return q_2.M(Any())
    }

    /**
     * Scans every child ImageView, overlays included, because renderThumbnail tags them all with
     * their page. Views cleared to tag -1 or left untagged never match a real page.
     */
    private fun refreshPage(pageIndex: Int) {
        for (i in 0 until childCount) {
            if (getChildAt(i) is ImageView) {
                val child = getChildAt(i) as ImageView
                val tag = child.getTag(ViewIds.pageIndexTag)
                if (tag != null && (tag as Int) == pageIndex) {
                    renderThumbnail(child, pageIndex, false, false)
                }
            }
        }
    }

    /**
     * Central rebuild path, called by init, the style setters, size changes and the global layout
     * after setDocument. It cancels overlay renders, sets the background, rebuilds all thumbnails
     * and then re-applies the selection.
     */
    private fun applyStyle() {
        cancelRenderTasks()
        if (layoutStyle == LayoutStyle.FLOATING) {
            var background = androidx.core.content.a_2.getDrawable(context, DefaultResources.thumbnailBarBackground)
            if (background != null) {
                // mutate keeps the tint from spreading to other users of the same shared resource
                // drawable.
                background = background.mutate()
                var tintable: Drawable = androidx.core.graphics.drawable.a_2.r(background!!)
                androidx.core.graphics.drawable.a_2.n(tintable, style.backgroundColor)
                // A second copy of the same resource is made transparent and given a
                // separator-colored stroke, then layered over the tinted copy. The stroke is only
                // applied when the resource is a GradientDrawable.
                val separator = androidx.core.content.a_2.getDrawable(context, DefaultResources.thumbnailBarBackground)!!.mutate()
                if (separator is GradientDrawable) {
                    separator.setColor(Color.TRANSPARENT)
                    separator.setStroke(pinnedSeparatorHeight, style.separatorColor)
                }
                tintable = LayerDrawable(arrayOf(tintable, separator))
                background = tintable
            }
            super.setBackground(background)
        } else {
            // In PINNED style the separator is a separate child view added in onLayout.
            super.setBackgroundColor(style.backgroundColor)
        }
        g0_2.v0(this, resources.getDimension(Dimens.thumbnailBarElevation))
        // borderPaint is shared with BackgroundPainter and every PageDrawable, so the new color
        // reaches all drawables created or rendered after this point.
        borderPaint.color = style.thumbnailBorderColor
        thumbnailWidth = style.thumbnailWidth
        thumbnailHeight = style.thumbnailHeight
        rebuildThumbnails()
        updateSelection()
    }

    /**
     * Pending thumbnail renders are disposed first, so no callback writes into a bitmap that is
     * recycled below. removeAllViewsInLayout also drops the overlays and the separator without
     * requesting a layout.
     */
    private fun clearThumbnails() {
        disposables.clear()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is ImageView) {
                child.setImageDrawable(null)
                (child.getTag(ViewIds.bitmapTag) as Bitmap?)?.let(Analytics.getInstance()::recycle)
                child.setTag(ViewIds.pageIndexTag, -1)
            }
        }
        removeAllViewsInLayout()
    }

    /**
     * Example: thumbnailHeight 100 and a 612 x 792 page give a bitmap width of (int)(100 * 0.7727)
     * = 77. Returns Disposable.empty() when there is no document or no render options.
     */
    private fun renderThumbnail(view: ImageView, pageIndex: Int, fadeIn: Boolean, animate: Boolean): Disposable {
        val document = document
        val renderOptions = renderOptions
        if (document != null && renderOptions != null) {
            val pageSize = document.getPageSize(pageIndex.toInt())
            // The floor of 1 keeps a very tall page from producing a zero-width bitmap.
            val width = max(
                (thumbnailHeight.toDouble() * (pageSize.width / pageSize.height.toDouble())).toInt(),
                1
            )
            val loadStartMs = SystemClock.uptimeMillis()
            val oldDrawable = view.drawable
            // The bitmap from this view's previous render is recycled before a new one is obtained
            // and stored in the same tag.
            Analytics.getInstance().recycle(view.getTag(ViewIds.bitmapTag) as Bitmap?)
            val thumbnailBitmap = Analytics.getInstance().obtainBitmap(width, thumbnailHeight)
            view.setTag(ViewIds.bitmapTag, thumbnailBitmap)
            view.setTag(ViewIds.pageIndexTag, pageIndex)
            val request = RenderRequest.RenderRequestBuilder(document, pageIndex)
                .setRenderFlags(3)
                .setRenderOptions(renderOptions)
                .setBitmap(thumbnailBitmap)
                .setWidth(thumbnailBitmap.width)
                .setHeight(thumbnailBitmap.height)
                .setRotation(0)
                .setAnnotationTypes(annotationTypes)
                .setDrawables(collectDrawables(context, pageIndex))
                .setRedactionPreviewEnabled(redactionPreviewEnabled)
                .build()
            val reference = WeakReference(view)
            // The render result is chained with scheduler 5 from the provider, bitmapTransform, a
            // ThumbnailLoadObserver that carries the old drawable and start time, and the
            // main-thread scheduler. Success goes to applyRenderedImage and failure to
            // logRenderError.
            return RenderPipeline.render(request)
                .C((Analytics.getSchedulers() as SchedulerProvider).getScheduler(5))
                .A(bitmapTransform)
                .A(PdfThumbnailBar.ThumbnailLoadObserver(view.resources, fadeIn, loadStartMs, oldDrawable))
                .C(MainThreadSchedulers.mainThread())
                .H(
                    { drawable -> applyRenderedImage(reference, animate, drawable) },
                    { e -> logRenderError(e) }
                )
        }
        return Disposable.empty()
    }

    /**
     * Returns false when moving backward from page 0 or forward from the last page, so focusSearch
     * hands over to the parent and focus can leave the bar. Example: with 10 pages, tag 9 and
     * FOCUS_FORWARD, it returns false.
     */
    private fun isNavigableTarget(view: View, direction: Int): Boolean {
        if (direction == View.FOCUS_BACKWARD && view.getTag(ViewIds.pageIndexTag) == 0) {
            return false
        }
        return direction != View.FOCUS_FORWARD || view.getTag(ViewIds.pageIndexTag) != (document!!.pageCount - 1)
    }

    /**
     * Shows placeholders in both overlays, schedules their real renders and positions them.
     * Preconditions: a document, render options, children, a created left overlay and currentPage
     * other than -1.
     */
    private fun updateSelection() {
        val document = document
        val renderOptions = renderOptions
        val leftSelected = leftSelectedImage
        // Before the first rebuild, or while no page is selected, this returns without doing
        // anything; onLayout calls it again once an overlay is still invisible.
        if (document == null || leftSelected == null || childCount == 0 || currentPage == -1 || renderOptions == null) {
            return
        }
        g0_2.e(leftSelected).c()
        rightSelectedImage?.let { g0_2.e(it).c() }
        DisposableUtils.dispose(pageLoadDisposable)
        cancelRenderTasks()
        val currentPageSize = document.getPageSize(currentPage.toInt())
        var siblingPageSize: Size? = null
        if (siblingPage != -1 && siblingPage < document.pageCount) {
            siblingPageSize = document.getPageSize(siblingPage.toInt())
        }
        val renderInDarkMode = renderOptions.invertColors
        val pageColor = renderOptions.pageColor
        // In dark mode the placeholder uses the inverted page color, so it matches the inverted
        // renders.
        if (selectedPageDrawable == null) {
            val color = if (renderInDarkMode) ColorHelper.invert(pageColor) else pageColor
            selectedPageDrawable = PageDrawable(
                color,
                currentPageSize.width.toInt(),
                currentPageSize.height.toInt(),
                borderPaint
            )
        }
        val selectedPageDrawable = selectedPageDrawable!!
        // Bounds use page points, and the overlay's FIT_CENTER scaling fits them into the frame.
        selectedPageDrawable.setBounds(0, 0, currentPageSize.width.toInt(), currentPageSize.height.toInt())
        leftSelected.setImageDrawable(selectedPageDrawable)
        rightSelectedImage?.let { rightSelected ->
            if (siblingPageSize != null) {
                if (siblingPageDrawable == null) {
                    val color = if (renderInDarkMode) ColorHelper.invert(pageColor) else pageColor
                    siblingPageDrawable = PageDrawable(
                        color,
                        siblingPageSize.width.toInt(),
                        siblingPageSize.height.toInt(),
                        borderPaint
                    )
                }
                siblingPageDrawable!!.setBounds(0, 0, currentPageSize.width.toInt(), currentPageSize.height.toInt())
                rightSelected.setImageDrawable(siblingPageDrawable)
            }
        }
        // Real page renders start only after the selection has been stable for a moment.
        pageLoadDisposable = q_2.l { renderVisiblePages() }
            .m(200L, TimeUnit.MILLISECONDS)
            .X(BackgroundSchedulers.background())
            .S()
        // The left overlay is laid out at x = 0 in onLayout, so translationX alone moves it to the
        // page's slot. The right overlay is laid out one selected width further right, so the same
        // translation places it next to the left overlay.
        val baseLeft = if (dualPage) getPageLeftDual(currentPage) else getPageLeft(currentPage)
        leftSelected.contentDescription = resources.getString(Strings.thumbnailPageDescription, currentPage + 1)
        leftSelected.translationX = baseLeft.toFloat()
        // A negative slot position hides the overlay instead of drawing it partly off-screen.
        leftSelected.visibility = if (currentPage >= 0 && baseLeft >= 0.0f) View.VISIBLE else View.INVISIBLE
        // Both overlays stay dimmed until their rendered page arrives.
        leftSelected.alpha = LEFT_SELECTED_IMAGE_ALPHA_BEFORE_LOADED
        rightSelectedImage?.let {
            it.contentDescription = resources.getString(Strings.thumbnailPageDescription, siblingPage + 1)
            it.translationX = baseLeft.toFloat()
            it.visibility = if (siblingPage == -1) View.INVISIBLE else View.VISIBLE
            it.alpha = LEFT_SELECTED_IMAGE_ALPHA_BEFORE_LOADED
        }
    }

    /**
     * The color is taken from style only when the view is first created.
     */
    private fun getPinnedModeTopSeparator(): View {
        return pinnedSeparator ?: FrameLayout(context).also {
            it.setBackgroundColor(style.separatorColor)
            pinnedSeparator = it
        }
    }

    private fun getSelectedThumbnailHeight(): Int = getItemHeight(currentPage)

    private fun getSelectedThumbnailWidth(): Int = getItemWidth(currentPage)

    /**
     * Without a sibling, the sibling sizes fall back to the current page's size.
     */
    private fun getSiblingSelectedThumbnailHeight(): Int {
        return if (siblingPage != -1) getItemHeight(siblingPage) else getItemHeight(currentPage)
    }

    private fun getSiblingSelectedThumbnailWidth(): Int {
        return if (siblingPage != -1) getItemWidth(siblingPage) else getItemWidth(currentPage)
    }

    /**
     * Example: an item 80 px wide with padding 4 gives 88, which frames the thumbnail on both
     * sides. Returns 0 before a layout exists.
     */
    private fun getItemWidth(page: Int): Int {
        if (itemLayout == null) return 0
        val itemWidth = itemLayout!!.getItemSize(page).width
        return (itemWidth + padding * 2).toInt()
    }

    private fun getItemHeight(page: Int): Int {
        if (itemLayout == null) return 0
        val itemHeight = itemLayout!!.getItemSize(page).height
        return (itemHeight + padding * 2).toInt()
    }

    // Page size scaled to fit into the given box, or null for an invalid page.
    private fun getScaledPageSize(page: Int, width: Int, height: Int): Size? {
        // Example: a 600 x 800 page in a 100 x 100 box gives scale min(0.1667, 0.125) = 0.125, so
        // the result is 75 x 100. An out-of-range index returns null, and callers then skip the
        // centering shift.
        val document = document
        if (document != null && page >= 0 && page < document.pageCount) {
            val pageSize = document.getPageSize(page)
            // The smaller of the two ratios keeps the whole page inside the box.
            val scale = min(width / pageSize.width, height / pageSize.height)
            return Size(pageSize.width * scale, pageSize.height * scale)
        }
        return null
    }

    /**
     * The placeholder is sized in page points while the layout params use the item size, so
     * FIT_CENTER scales it into the slot. The pageIndex tag drives refreshPage and focus limits,
     * and the item tag drives onLayout.
     */
    private fun addThumbnail(context: Context, item: ThumbnailItem, size: Size) {
        val renderOptions = renderOptions ?: return
        val thumbnail = ImageView(context)
        thumbnail.scaleType = ImageView.ScaleType.FIT_CENTER
        DimensionUtils.setup(thumbnail)
        val renderInDarkMode = renderOptions.invertColors
        val pageColor = renderOptions.pageColor
        val color = if (renderInDarkMode) ColorHelper.invert(pageColor) else pageColor
        val drawable = PageDrawable(color, size.width.toInt(), size.height.toInt(), borderPaint)
        drawable.setBounds(0, 0, size.width.toInt(), size.height.toInt())
        thumbnail.setImageDrawable(drawable)
        thumbnail.contentDescription = resources.getString(Strings.thumbnailPageDescription, item.pageIndex + 1)
        thumbnail.isFocusable = true
        thumbnail.setTag(ViewIds.pageIndexTag, item.pageIndex)
        // onLayout casts this tag to ThumbnailItem for every non-overlay child, so each thumbnail
        // must carry it.
        thumbnail.setTag(ViewIds.thumbnailItemTag, item)
        thumbnail.setOnClickListener { v -> onThumbnailClick(item, v) }
        addViewInLayout(
            thumbnail,
            childCount,
            ViewGroup.LayoutParams(item.size.width.toInt(), item.size.height.toInt())
        )
        // fadeIn is true and animate is false, so thumbnails skip the overlay repositioning in
        // applyRenderedImage.
        disposables.add(renderThumbnail(thumbnail, item.pageIndex, true, false))
    }

    /**
     * Children are added in item order, so child index i matches items[i]. getPageLeft,
     * getPageLeftDual and onLayout rely on this.
     */
    private fun addThumbnails(context: Context) {
        val document = document
        val currentItemLayout = itemLayout
        if (document == null || currentItemLayout == null) return
        laidOutCount = 0
        for (item in currentItemLayout.items) {
            addThumbnail(context, item, document.getPageSize(item.pageIndex.toInt()))
            laidOutCount++
        }
    }

    private fun cancelRenderTasks() {
        DisposableUtils.dispose(leftRenderTask)
        leftRenderTask = null
        DisposableUtils.dispose(rightRenderTask)
        rightRenderTask = null
    }

    /**
     * Order matters: clear, set up the layout with the current flags and width, add thumbnails,
     * then add the overlays. Because the overlays come last they draw on top, and children 0 until
     * laidOutCount stay thumbnails.
     */
    private fun rebuildThumbnails() {
        val currentItemLayout = itemLayout
        val currentDocument = document
        if (currentDocument == null || currentItemLayout == null) return
        clearThumbnails()
        // Example: a 1080 px width with sidePadding 16 leaves 1048 px for the items.
        val availableWidth = if (measuredWidth == 0) width else measuredWidth
        val adjustedWidth = availableWidth - sidePadding * 2
        currentItemLayout.setup(padding, dualPage, rightEdgeBinding, singlePageMode, style)
        currentItemLayout.setAvailableWidth(adjustedWidth)
        val context = context
        addThumbnails(context)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        leftSelectedImage = createSelectedImage(context, layoutParams)
        rightSelectedImage = if (dualPage) createSelectedImage(context, layoutParams) else null
        requestLayout()
    }

    /**
     * The background color shows through the padding as a frame in the selected border color. The
     * view starts as a ColorDrawable of the page color and stays INVISIBLE until updateSelection.
     */
    private fun createSelectedImage(context: Context, layoutParams: ViewGroup.LayoutParams): ImageView {
        val selectedImage = ImageView(context)
        selectedImage.setVisibility(INVISIBLE)
        DimensionUtils.setup(selectedImage)
        selectedImage.adjustViewBounds = true
        selectedImage.scaleType = ImageView.ScaleType.FIT_CENTER
        selectedImage.setBackgroundColor(getSelectedThumbnailBorderColor())
        selectedImage.setPadding(padding, padding, padding, padding)
        renderOptions?.let { selectedImage.setImageDrawable(ColorDrawable(it.pageColor)) }
        // Not focusable, so keyboard focus moves only between thumbnails.
        selectedImage.isFocusable = false
        selectedImage.isFocusableInTouchMode = false
        addViewInLayout(selectedImage, childCount, layoutParams)
        return selectedImage
    }

    /**
     * Concatenates each provider's drawables in provider order and skips null or empty results.
     * Without a document the list is empty.
     */
    private fun collectDrawables(context: Context, page: Int): List<DrawableItem> {
        val drawables = ArrayList<DrawableItem>()
        val document = document
        if (document != null) {
            for (provider in drawableProviders) {
                val result = provider.getDrawables(context, document, page)
                if (result != null && result.isNotEmpty()) {
                    drawables.addAll(result)
                }
            }
        }
        return drawables
    }

    /**
     * Returns the x of a page's slot, relative to this view, minus padding so the padded overlay
     * frames it. Returns 0 before a layout or any children exist.
     */
    fun getPageLeft(page: Int): Int {
        val currentItemLayout = itemLayout ?: return 0
        if (currentItemLayout.items.size == 0 || childCount == 0) return 0
        val items = ArrayList(currentItemLayout.items)
        val positions = currentItemLayout.positions
        if (rightEdgeBinding) Collections.reverse(positions)
        // binarySearch needs ascending positions, which is why the right-edge list is reversed
        // first.
        val pageIndex = Collections.binarySearch(positions, page)
        if (pageIndex >= 0) {
            return getChildAt(if (rightEdgeBinding) positions.size - 1 - pageIndex else pageIndex).left - padding
        }
        // Pages without their own thumbnail are placed between the neighbouring thumbnails.
        val intermediatePage = if (rightEdgeBinding) positions.size - 1 - (-pageIndex - 2) - 1 else -pageIndex - 2
        // A page before the first positioned page maps to 0.
        if (intermediatePage < 0) return 0
        // Example: positions [0, 3, 6] and page 4. The search returns -3, so intermediatePage is
        // 1. With child lefts 100 and 190 the result is 100 + 90 / 3 * 1 = 130, minus padding.
        if (intermediatePage + 1 < items.size) {
            val startLeft = getChildAt(intermediatePage).left
            val endLeft = getChildAt(intermediatePage + 1).left
            return startLeft + ((endLeft - startLeft).toFloat() / (items[intermediatePage + 1].pageIndex - items[intermediatePage].pageIndex) * (page - items[intermediatePage].pageIndex)).toInt() - padding
        }
        // A page past the last positioned page takes the last thumbnail's left.
        return getChildAt(intermediatePage).left - padding
    }

    /**
     * Like getPageLeft, but it first moves a right-hand page to the left page of its spread and
     * subtracts the padding of both overlays in the interpolated case.
     */
    internal fun getPageLeftDual(page: Int): Int {
        var pageNumber = page
        val currentItemLayout = itemLayout ?: return 0
        if (currentItemLayout.items.size == 0 || childCount == 0) return 0
        if (!PageParityUtils.isLeftPage(pageNumber.toInt(), singlePageMode, false)) pageNumber--
        val items = ArrayList(currentItemLayout.items)
        val positions = currentItemLayout.positions
        if (rightEdgeBinding) Collections.reverse(positions)
        // When the page is found, the child index is mirrored for right-edge binding and then
        // moved back one index when it is not a left page.
        var pageIndex = Collections.binarySearch(positions, pageNumber)
        if (pageIndex >= 0) {
            pageIndex = if (rightEdgeBinding) positions.size - 1 - pageIndex else pageIndex
            val targetPage = if (PageParityUtils.isLeftPage(pageIndex, singlePageMode, false)) pageIndex else pageIndex - 1
            return getChildAt(targetPage).left - padding
        }
        // Interpolates between the thumbnails of the surrounding spreads.
        val offset = if (rightEdgeBinding) positions.size - 1 + pageIndex else -pageIndex - 3
        // For left-edge binding, offset is the insertion point minus 2. Example: insertion point 3
        // gives pageIndex -4 and offset 1, so it interpolates between child 1 and child 3. Offset
        // -1 uses children 0 and 1, and anything lower returns 0.
        if (offset < -1) return 0
        val intermediatePage = if (-1 == offset) 0 else offset
        val nextPage = if (-1 == offset) 1 else offset + 2
        if (intermediatePage + 2 < items.size) {
            val startLeft = getChildAt(intermediatePage).left
            val endLeft = getChildAt(nextPage).left
            return startLeft + ((endLeft - startLeft).toFloat() / (items[nextPage].pageIndex - items[intermediatePage].pageIndex) * (pageNumber - items[intermediatePage].pageIndex)).toInt() - padding * 2
        }
        return getChildAt(intermediatePage).left - padding * 2
    }

    override fun show() = Unit

    override fun hide() = Unit

    override fun isDisplayed(): Boolean = false

    override fun getPSPDFViewType(): ViewComponents.ViewComponentType {
        return ViewComponents.ViewComponentType.VIEW_THUMBNAIL_BAR
    }

    /**
     * The color is stored in style, so later rebuilds keep it. In FLOATING style it tints the
     * resource background rather than replacing it.
     */
    override fun setBackgroundColor(color: Int) {
        style.backgroundColor = color
        applyStyle()
    }

    /**
     * True only for a plain transparent ColorDrawable, so the layered FLOATING background never
     * counts as transparent.
     */
    override fun isBackgroundTransparent(): Boolean {
        val backgroundColor = background
        return backgroundColor is ColorDrawable && backgroundColor.color == Color.TRANSPARENT
    }

    override fun getSelectedThumbnailBorderColor(): Int = style.selectedThumbnailBorderColor

    override fun setSelectedThumbnailBorderColor(color: Int) = Unit

    fun getBackgroundColor(): Int = style.backgroundColor

    override fun getThumbnailBorderColor(): Int = style.thumbnailBorderColor

    override fun setThumbnailBorderColor(color: Int) {
        style.thumbnailBorderColor = color
        applyStyle()
    }

    /**
     * When page aspect ratios are used, items can differ in width, and the first item's width is
     * reported.
     */
    override fun getThumbnailWidth(): Int {
        return if (style.usePageAspectRatio && itemLayout?.items?.isNotEmpty() == true) {
            itemLayout!!.items[0].size.width.toInt()
        } else {
            style.thumbnailWidth
        }
    }

    /**
     * Each style setter rebuilds and re-renders every thumbnail through applyStyle.
     */
    override fun setThumbnailWidth(width: Int) {
        style.thumbnailWidth = width
        applyStyle()
    }

    override fun getThumbnailHeight(): Int = style.thumbnailHeight

    override fun setThumbnailHeight(height: Int) {
        style.thumbnailHeight = height
        applyStyle()
    }

    override fun setOnPageChangedListener(listener: PdfThumbnailBar.OnPageChangedListener?) {
        pageChangedListener = listener
    }

    override fun setUsePageAspectRatio(usePageAspectRatio: Boolean) {
        style.usePageAspectRatio = usePageAspectRatio
        applyStyle()
    }

    /**
     * Only records the flag; it affects render requests built after this call.
     */
    override fun setRedactionAnnotationPreviewEnabled(enabled: Boolean) {
        if (redactionPreviewEnabled == enabled) return
        redactionPreviewEnabled = enabled
    }

    /**
     * The bar itself receives onPageChanged and onPageUpdated.
     */
    override fun getDocumentListener(): DocumentListener = this

    /**
     * While ignorePageChange is set, calls are dropped; the call for pendingPage clears the flag
     * and is dropped as well.
     */
    override fun onPageChanged(pdfDocument: PdfDocument, page: Int) {
        if (ignorePageChange) {
            if (pendingPage == page) {
                ignorePageChange = false
                pendingPage = -1
            }
            return
        }
        pageLoadDisposable?.dispose()
        // Examples with 10 pages, not singlePageMode: page 3 selects 2 and 3, page 4 selects 4 and
        // 5, page 9 selects 8 and 9. In singlePageMode, page 1 or page 2 selects 1 and 2, and page
        // 0 stands alone.
        if (dualPage) {
            // In dual page mode the selection always starts at the left page of a spread.
            if (page == 0) {
                // Page 0 pairs with page 1 unless singlePageMode keeps it alone or the document
                // has one page.
                currentPage = 0
                siblingPage = if (singlePageMode || pdfDocument.pageCount <= 1) -1 else 1
            } else if (page == 1 && !singlePageMode) {
                currentPage = 0
                siblingPage = if (pdfDocument.pageCount > 1) 1 else -1
            } else if ((page % 2 != 0) xor !singlePageMode) {
                // The last page of an odd-length run gets no sibling.
                currentPage = page
                siblingPage = if (pdfDocument.pageCount - 1 > currentPage) currentPage + 1 else -1
            } else {
                currentPage = page - 1
                siblingPage = page
            }
        } else {
            currentPage = page
            siblingPage = -1
        }
        updateSelection()
    }

    /**
     * Each update adds a page to the set and posts a flush 100 ms later. flushPendingUpdates
     * handles every page queued by then and unposts the other runnables.
     */
    override fun onPageUpdated(pdfDocument: PdfDocument, page: Int) {
        pendingPageUpdates.add(page)
        val runnable = Runnable {
            flushPendingUpdates()
        }
        pendingRunnables.add(runnable)
        postDelayed(runnable, 100)
    }

    /**
     * Rebuilds only for a real change to a non-zero size while a document is set, so the
     * thumbnails are re-fitted to the new width.
     */
    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        if (document != null && width > 0 && height > 0 && (oldWidth != width || oldHeight != height)) {
            applyStyle()
        }
    }

    /**
     * Inside the bar, focus moves with FocusFinder among this view's children. At the first or
     * last page, or when nothing is found, the parent's search decides.
     */
    override fun focusSearch(focused: View, direction: Int): View? {
        if (!isNavigableTarget(focused, direction)) {
            return super.focusSearch(focused, direction)
        }
        return FocusFinder.getInstance().findNextFocus(this, focused, direction) ?: super.focusSearch(focused, direction)
    }

    /**
     * The list is copied, so later changes to the caller's list have no effect. The rebuild
     * re-renders every thumbnail with the new drawables.
     */
    override fun setDrawableProviders(providers: List<DrawableProvider>) {
        drawableProviders.clear()
        drawableProviders.addAll(providers)
        applyStyle()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Keeps ancestors such as scrolling containers from taking over horizontal drags, so
        // scrubbing keeps receiving events.
        parent.requestDisallowInterceptTouchEvent(true)
        return gestureDetector.onTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return gestureDetector.onTouchEvent(event)
    }

    /**
     * Disposes thumbnail renders, the scheduled overlay renders and the overlay renders, so no
     * callback reaches a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
        DisposableUtils.dispose(pageLoadDisposable)
        cancelRenderTasks()
    }

    /**
     * Lays out thumbnails centered in the strip and overlays at their base positions. Example:
     * right - left = 1032, sidePadding 16, totalWidth 800 gives availableSpace 1000 and
     * contentLeft 16 + 100 = 116.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Skips layout until a document, items and added thumbnails exist, because
        // items[laidOutCount - 1] needs at least one thumbnail.
        if (document == null || itemLayout == null || itemLayout!!.items.isEmpty() || laidOutCount == 0) return
        // The separator is removed first and added again at the end, so it never sits among the
        // thumbnail indices and is not added twice.
        if (pinnedSeparator != null) {
            removeViewInLayout(pinnedSeparator)
        }
        val availableSpace = right - left - sidePadding * 2
        val items = itemLayout!!.items
        val totalWidth = items[laidOutCount - 1].offset + items[laidOutCount - 1].size.width
        // Thumbnails are centered in the available space.
        val contentLeft = sidePadding + (availableSpace - totalWidth.toInt()) / 2
        // In PINNED style the thumbnails start below the separator.
        val contentTop = sidePadding + if (layoutStyle == LayoutStyle.PINNED) pinnedSeparatorHeight else 0
        for (i in 0 until laidOutCount) {
            val child = getChildAt(i)
            // Overlays are laid out separately below, and their positions come from translationX.
            if (child === leftSelectedImage || child === rightSelectedImage) continue
            val item = child.getTag(ViewIds.thumbnailItemTag) as ThumbnailItem
            child.layout(
                contentLeft + item.offset.toInt(),
                contentTop,
                (contentLeft + item.offset + item.size.width).toInt(),
                (contentTop + thumbnailHeight).toInt()
            )
        }
        leftSelectedImage?.let { leftSelected ->
            leftSelected.layoutParams.width = getSelectedThumbnailWidth()
            leftSelected.layoutParams.height = getSelectedThumbnailHeight()
            // The overlay starts one padding above the thumbnails so its frame surrounds them.
            leftSelected.layout(
                0,
                contentTop - padding,
                getSelectedThumbnailWidth(),
                contentTop - padding + getSelectedThumbnailHeight()
            )
            val wasInvisible = leftSelected.visibility != View.VISIBLE
            var wasInvisibleSibling = false
            rightSelectedImage?.let { rightSelected ->
                rightSelected.layoutParams.width = getSiblingSelectedThumbnailWidth()
                rightSelected.layoutParams.height = getSiblingSelectedThumbnailHeight()
                rightSelected.layout(
                    getSelectedThumbnailWidth(),
                    contentTop - padding,
                    getSelectedThumbnailWidth() + getSiblingSelectedThumbnailWidth(),
                    contentTop - padding + getSelectedThumbnailHeight()
                )
                // A missing sibling is expected to stay invisible and does not trigger another
                // selection pass.
                wasInvisibleSibling = rightSelected.visibility != View.VISIBLE && siblingPage != -1
            }
            // The first updateSelection can run before thumbnails have positions. Running it again
            // here recomputes translation and visibility from the lefts just assigned.
            if (wasInvisible || wasInvisibleSibling) {
                updateSelection()
            }
        }
        // The separator spans the full measured width at the top.
        if (layoutStyle == LayoutStyle.PINNED && childCount > 0) {
            val topSeparator = getPinnedModeTopSeparator()
            addViewInLayout(topSeparator, -1, generateDefaultLayoutParams())
            topSeparator.layout(0, 0, getMeasuredWidth(), pinnedSeparatorHeight)
        }
    }

    /**
     * Reports 0 x 0 without a document. Height is thumbnailHeight plus both side paddings, with
     * the separator and bottom padding added in PINNED style.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val currentDocument = document
        if (currentDocument == null) {
            setMeasuredDimension(0, 0)
            return
        }
        val suggestedMinimumWidth = MeasureSpec.getSize(widthMeasureSpec)
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        var desiredWidth = suggestedMinimumWidth
        if (layoutStyle == LayoutStyle.FLOATING) {
            // Estimate from the fixed thumbnail width. Example: 5 pages, width 60, padding 4,
            // sidePadding 16 gives 16 + 64 * 5 - 4 + 16 = 348.
            var contentWidth = sidePadding + (thumbnailWidth + padding) * currentDocument.pageCount - padding + sidePadding
            // When items exist, the estimate is replaced by the last item's right edge plus both
            // side paddings, taken after the layout is fitted to the offered width.
            itemLayout?.let { currentItemLayout ->
                currentItemLayout.setAvailableWidth(measuredWidth - 2 * sidePadding)
                if (currentItemLayout.items.isNotEmpty()) {
                    val lastItem = currentItemLayout.items[currentItemLayout.items.size - 1]
                    contentWidth = (lastItem.offset + 2 * sidePadding + lastItem.size.width).toInt()
                }
            }
            // A FLOATING bar shrinks to its content but never grows past the offered width. A
            // PINNED bar always takes the full width.
            if (contentWidth < desiredWidth) {
                desiredWidth = contentWidth
            }
        }
        val desiredHeight = thumbnailHeight + sidePadding + sidePadding
        setMeasuredDimension(
            desiredWidth,
            if (layoutStyle == LayoutStyle.PINNED) {
                desiredHeight + (paddingBottom + pinnedSeparatorHeight)
            } else {
                desiredHeight
            }
        )
    }

    override fun addOnVisibilityChangedListener(listener: ViewVisibilityListener) = Unit

    override fun removeOnVisibilityChangedListener(listener: ViewVisibilityListener) = Unit

    /**
     * Does nothing while the view is GONE. The cast to InternalDocument throws for any other
     * PdfDocument.
     */
    override fun setDocument(pdfDocument: PdfDocument, configuration: ViewerConfig) {
        Preconditions.checkNotNull(pdfDocument, "document", null)
        Preconditions.checkNotNull(configuration, "configuration", null)
        if (visibility != GONE) {
            // The selection resets only for a different document object; setting the same document
            // again keeps the current page.
            val documentChanged = document !== pdfDocument
            document = pdfDocument as InternalDocument
            renderOptions = RenderOptionsFactory.create(pdfDocument, configuration)
            rightEdgeBinding = pdfDocument.pageBinding == PageBinding.RIGHT_EDGE
            annotationTypes = ArrayList(configuration.getPreloadedAnnotations())
            singlePageMode = configuration.isTextSelectionEnabled
            dualPage = DeviceUtils.isDualPageLayout(context, configuration, pdfDocument)
            if (documentChanged) {
                currentPage = 0
                siblingPage = if (singlePageMode || pdfDocument.pageCount <= 1) -1 else 1
            }
            // All children are dropped and laidOutCount is reset, so onLayout skips work until the
            // rebuild runs.
            removeAllViews()
            laidOutCount = 0
            itemLayout = ThumbnailLayout(pdfDocument).also {
                it.setup(padding, dualPage, rightEdgeBinding, singlePageMode, style)
            }
            // A one-shot listener defers applyStyle to the next global layout, when the view has a
            // width for rebuildThumbnails.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    applyStyle()
                }
            })
        }
    }

    /**
     * Without a document, onMeasure reports 0 x 0, and later rebuilds and selections exit early.
     */
    override fun clearDocument() {
        document = null
        DisposableUtils.dispose(pageLoadDisposable)
        cancelRenderTasks()
        removeAllViews()
    }

    /**
     * Both the first touch and every drag step select the page under the finger. Returning true
     * keeps the gesture stream coming.
     */
    private inner class ScrubGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = selectPageAt(e.x.toInt(), e.y.toInt())

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            return selectPageAt(e2.x.toInt(), e2.y.toInt())
        }

        /**
         * Example: totalWidth 1000, 10 pages and width 1200 give densityToles 100 and offset 100.
         * x = 450 maps to 350 / 100 = 3.5, so page 3, or 10 - 3 - 1 = 6 with right-edge binding.
         */
        private fun selectPageAt(x: Int, y: Int): Boolean {
            val document: InternalDocument? = document
            if (document == null || childCount == 0 || itemLayout == null) return false
            // Touches outside the thumbnail band, from 0 to twice sidePadding plus
            // thumbnailHeight, are not handled.
            if (y < 0 || y > sidePadding * 2 + thumbnailHeight) return false
            val items: ArrayList<ThumbnailItem> = itemLayout!!.items
            val totalWidth: Int = (items[laidOutCount - 1].offset + items[laidOutCount - 1].size.width).toInt()
            val offset: Int = (width - totalWidth) / 2
            val pageCount = document.pageCount
            // Maps the touch position linearly onto the page range.
            val densityToles = totalWidth.toFloat() / pageCount
            // Touches left of the content clamp to page 0, and the min below clamps touches past
            // the end to the last page.
            val pageWidthIndem = Math.max(x - offset, 0).toFloat()
            var page = Math.min(pageWidthIndem / densityToles, (pageCount - 1).toFloat()).toInt()
            if (rightEdgeBinding) page = document.pageCount - page - 1
            // In dual-page mode a right-hand page maps to the left page of its spread.
            if (dualPage && !PageParityUtils.isLeftPage(page, singlePageMode, false) && page > 0) page--
            if (page != currentPage && pendingPage != page) {
                // The selection moves only when a listener is set. Without one, the touch is
                // consumed and the page stays.
                pendingPage = page
                if (pageChangedListener != null) {
                    ignorePageChange = false
                    // The bar's own selection is updated first with ignoring switched off.
                    // Ignoring is then switched on so that echoes triggered by the listener are
                    // dropped until pendingPage is reported.
                    this@StaticThumbnailBar.onPageChanged(document, page)
                    ignorePageChange = true
                    pageChangedListener!!.onPageChanged(this@StaticThumbnailBar, page)
                }
            }
            return true
        }
    }

    /**
     * Draws borderPaint's stroke rectangle around the bitmap's edges in place and returns the same
     * bitmap. Because the paint is shared, a border color set later applies to renders that run
     * afterwards.
     */
    private class BackgroundPainter(private val paint: Paint) : Transformation<Bitmap, Bitmap> {
        override fun apply(bitmap: Bitmap): Bitmap {
            val canvas = Canvas(bitmap)
            canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)
            return bitmap
        }
    }

    companion object {
        /**
         * Alpha given to both overlays in updateSelection while their rendered page is still
         * pending.
         */
        private const val LEFT_SELECTED_IMAGE_ALPHA_BEFORE_LOADED = 0.4f
    }
}
