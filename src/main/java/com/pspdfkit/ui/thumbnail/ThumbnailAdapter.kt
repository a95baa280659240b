/*
 * Feeds a RecyclerView with one thumbnail per document page, laid out either as single pages or as
 * two-page spreads. Binding a view runs in a fixed order: it disposes the view's previous render,
 * sets margins and image gravity, shows a bordered PageDrawable placeholder, and then starts an
 * asynchronous render. That render runs on a background scheduler and passes through
 * ThumbnailFrameTransform, which draws the border and selection frame and, for spreads, crops the
 * inner edge. PdfThumbnailBar.ThumbnailLoadObserver turns the result into a Drawable that is set
 * on the main thread. Selection, size and colour state live in this adapter and are reused for
 * every bind.
 */
package com.pspdfkit.ui.thumbnail

import functions.Consumer
import functions.Transformation
import disposables.Disposable
import schedulers.MainSchedulers
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import annotations.AnnotationType
import app.inspector.state.ViewerConfig
import drawables.DrawableItem
import drawables.DrawableProvider
import rendering.RenderOptions
import res.StringIds
import app.ids2.ViewIds
import com.pspdfkit.document.PageBinding
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.Analytics
import com.pspdfkit.internal.ColorHelper
import com.pspdfkit.internal.DeviceUtils
import com.pspdfkit.internal.DimensionUtils
import com.pspdfkit.internal.DisposableUtils
import com.pspdfkit.internal.InternalDocument
import com.pspdfkit.internal.PageDrawable
import com.pspdfkit.internal.PageParityUtils
import com.pspdfkit.internal.Preconditions
import com.pspdfkit.internal.RenderOptionsFactory
import com.pspdfkit.internal.RenderPipeline
import com.pspdfkit.internal.RenderRequest
import com.pspdfkit.internal.SchedulerProvider
import com.pspdfkit.internal.ThumbnailStyle
import com.pspdfkit.ui.PdfThumbnailBar
import com.pspdfkit.utils.PdfLog
import com.pspdfkit.utils.Size
import java.lang.ref.WeakReference
import kotlin.math.max

/**
 * Adapter for the thumbnail bar.
 *
 * Keeps document/pagination/style state, detects dual-page layout, recycles thumbnail views,
 * and asynchronously renders+decorates page thumbnails with selection/annotation/edge adjustments.
 */
class ThumbnailAdapter internal constructor(
    /** The context. */
    private val context: Context,
    /** The source of pages for the thumbnails. */
    private val pageSource: InternalDocument,
    /** Distance between two adjacent pages. */
    private val pageSpacing: Int,
    /** The paint for frame bitmaps. */
    private val strokePaint: Paint,
    /** The paint for frame around selected page. */
    private val highlightPaint: Paint,
    config: ViewerConfig,
    /** Callback for clicking on pages. */
    private val itemClickListener: OnPageClickListener?,
    thumbnailStyle: ThumbnailStyle?,
    /** The currently selected page. */
    private var selectedPage: Int?
) : RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder>() {
    /** The color and background of each page image. */
    private val renderConfig: RenderOptions = RenderOptionsFactory.create(pageSource, config)
    /**
     * Paper colour from the render options; it becomes the placeholder background in
     * onBindViewHolder and is inverted there when invertColors is set.
     */
    private val pageDrawable: Int
    private val invertColors: Boolean
    /**
     * Copied from the config's preloaded annotation types and handed unchanged to every render
     * request.
     */
    private val annotations: ArrayList<AnnotationType?> = ArrayList<AnnotationType?>(config.getPreloadedAnnotations())
    /**
     * Fill paint with bitmap filtering, so page bitmaps scaled into the framed inner rectangle are
     * smoothed; it also fills the rounded backdrop of the active page.
     */
    private val bitmapPaint: Paint
    /**
     * Fixed at construction; it switches margins, border hiding, selection mapping and cropping
     * between single-page and spread layouts.
     */
    private val isDualPageMode: Boolean
    private val isRightToLeft: Boolean
    /** The paint style used to draw and customize thumbnails. */
    private val thumbnailStyle: ThumbnailStyle

    /**
     * Passed to PageParityUtils.isLeadingPage to decide which page of a spread counts as leading.
     */
    private val isRightEdgeBinding: Boolean

    /**
     * Read when a render request is built, so a change only reaches thumbnails rendered after it.
     */
    private var highlighted: Boolean = false

    /** Providers of drawables that are drawn over the thumbnails. */
    private val drawableProviders: MutableList<DrawableProvider> = ArrayList<DrawableProvider>()
    /**
     * Added twice to each container's width and height, so the frame has room on both sides of the
     * thumbnail.
     */
    private val borderWidth: Int
    /**
     * The size fields and ratios below are written only by updatePaints, which the init block and
     * the style setters call.
     */
    private var thumbnailWidth: Int = 0
    private var thumbnailHeight: Int = 0
    private var frameStrokeRatio: Float = 0f
    private var borderStrokeRatio: Float = 0f
    private var cornerRatio: Float = 0f

    /**
     * updatePaints runs last because it reads thumbnailStyle and the stroke widths, which must
     * already be set.
     */
    init {
        // Paper colour and inversion are read once from renderConfig and are not refreshed
        // afterwards.
        this.pageDrawable = this.renderConfig.paperColor
        this.invertColors = this.renderConfig.invertColors

        // Kept separate from the caller's stroke and highlight paints, so filtering changes leave
        // those paints untouched.
        this.bitmapPaint = Paint()
        this.bitmapPaint.setStyle(Paint.Style.FILL)
        this.bitmapPaint.setFilterBitmap(true)

        // border width in pixels, taken from the highlight paint
        this.borderWidth = highlightPaint.getStrokeWidth().toInt()

        // Whether spreads are used depends on the device, the config and the document together.
        this.isDualPageMode = DeviceUtils.useDualPageLayout(context, config, pageSource)
        this.isRightToLeft = config.isTextSelectionEnabled()

        // Falls back to a default style built from the context when none is given.
        this.thumbnailStyle = if (thumbnailStyle != null) thumbnailStyle else ThumbnailStyle(context)
        // A null selection becomes page 0, so getSelectedPage and setSelectedPage can unwrap
        // selectedPage with !!.
        this.selectedPage = if (selectedPage != null) selectedPage else 0

        // Only a RIGHT_EDGE binding sets this flag; every other binding leaves it false.
        this.isRightEdgeBinding = pageSource.getPageBinding() == PageBinding.RIGHT_EDGE

        this.updatePaints()
    }

    /**
     * Mutates the stroke and highlight paints passed to the constructor, so their owner sees the
     * new colours too.
     */
    private fun updatePaints() {
        this.strokePaint.setColor(this.thumbnailStyle.borderColor)
        this.highlightPaint.setColor(this.thumbnailStyle.highlightColor)

        this.thumbnailWidth = this.thumbnailStyle.thumbnailWidth
        this.thumbnailHeight = this.thumbnailStyle.thumbnailHeight

        // The thumbnail width multiplied by the height; with 100 by 150 this is 15000, and every
        // ratio below divides by it.
        val widthInPx = this.thumbnailWidth * this.thumbnailHeight

        // Stroke ratios are used to scale stroke based on exported image size.
        this.frameStrokeRatio = this.highlightPaint.getStrokeWidth() / widthInPx
        this.borderStrokeRatio = this.strokePaint.getStrokeWidth() / widthInPx
        // Gives a 15-pixel corner radius when the rendered bitmap has exactly the configured width
        // and height, and scales it with bitmap area otherwise.
        this.cornerRatio = 15.0f / widthInPx
    }

    /**
     * One item per page, even in spread mode; spreads are built from adjacent items through
     * margins and gravity.
     */
    override fun getItemCount(): Int {
        return this.pageSource.getPageCount()
    }

    /**
     * Returns the currently selected page.
     *
     * @return The currently selected page.
     */
    internal fun getSelectedPage(): Int {
        // Non-null once the init block has replaced a null selection with 0.
        return this.selectedPage!!
    }

    /**
     * Placeholder setup runs synchronously, and the real image arrives later from loadThumbnail.
     */
    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
        // dispose old pipeline, if ViewHolder was reused
        DisposableUtils.dispose(holder.disposable)

        // expand margins if needed
        if (this.isDualPageMode) {
            applyDualPageMargins(holder, position)
        } else {
            applySinglePageMargins(holder, position)
        }

        val drawable: PageDrawable?

        val size: Size = this.pageSizeOf(position)

        // Add border drawable.
        val selectedState = this.isPageSelected(position)

        // The sides where the two pages of a spread meet lose their border, so the pair reads as
        // one sheet.
        val hideLeft: Boolean
        val hideRight: Boolean

        // Matches the paper colour used by the renderer, including inversion, so the placeholder
        // blends into the final image.
        var backgroundColor = this.pageDrawable
        if (this.invertColors) {
            backgroundColor = ColorHelper.invertColor(backgroundColor)
        }

        var gravity: Int

        // Inside its container the image is pushed toward its partner page: the leading page to
        // the end, the other page to the start, and a standalone page to the centre.
        if (this.isDualPageMode) {
            if (PageParityUtils.isSinglePage(position, this.pageSource.getPageCount(), this.isRightToLeft)) {
                // Keep both borders and center the page.
                gravity = Gravity.CENTER
                hideLeft = false
                hideRight = false
            } else if (PageParityUtils.isLeadingPage(position, this.isRightToLeft, this.isRightEdgeBinding)) {
                // Hide the right border
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                hideLeft = false
                hideRight = true
            } else {
                // Hide the left border
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                hideLeft = true
                hideRight = false
            }
            (holder.imageView.getLayoutParams() as FrameLayout.LayoutParams).gravity = gravity
        } else {
            hideLeft = false
            hideRight = false
        }

        // The border paint depends on selection: the highlight paint for a selected page and the
        // stroke paint otherwise.
        drawable = PageDrawable(
            backgroundColor,
            size.width.toInt(),
            size.height.toInt(),
            if (selectedState) this.highlightPaint else this.strokePaint,
            this.highlightPaint,
            selectedState,
            hideLeft,
            hideRight
        )

        holder.imageView.setImageDrawable(drawable)
        // The page number in the description is one-based, so position 0 is read as page 1.
        holder.imageView.setContentDescription(context.getResources()
            .getString(StringIds.pageThumbnailDescription, position + 1))
        // Kept on the holder so the next bind, or a reuse, can dispose this render.
        holder.disposable = loadThumbnail(holder.imageView, position, true)
    }

    private fun pageSizeOf(position: Int): Size {
        return this.pageSource.getPageSize(position)
    }

    /**
     * In spread mode the partners of a spread get no margin between them, so their images touch;
     * spacing goes only on the outer sides.
     */
    private fun applyDualPageMargins(holder: ThumbnailViewHolder, position: Int) {
        // At the first position, a standalone page gets spacing only on its right, and a page that
        // starts a spread gets none.
        if (position == 0) {
            if (PageParityUtils.isSinglePage(position, pageSource.getPageCount(), this.isRightToLeft)) {
                (holder.container.getLayoutParams() as RecyclerView.LayoutParams).setMargins(0, 0, this.pageSpacing, 0)
            } else {
                (holder.container.getLayoutParams() as RecyclerView.LayoutParams).setMargins(0, 0, 0, 0)
            }
        } else if (position == pageSource.getPageCount() - 1) {
            if (PageParityUtils.isSinglePage(position, pageSource.getPageCount(), this.isRightToLeft)) {
                (holder.container.getLayoutParams() as RecyclerView.LayoutParams).setMargins(this.pageSpacing, 0, 0, 0)
            } else {
                (holder.container.getLayoutParams() as RecyclerView.LayoutParams).setMargins(0, 0, 0, 0)
            }
        } else {
            // Between the ends, a leading page gets spacing on its left and its partner on its
            // right.
            if (PageParityUtils.isLeadingPage(position, this.isRightToLeft, this.isRightEdgeBinding)) {
                (holder.container.getLayoutParams() as RecyclerView.LayoutParams).setMargins(this.pageSpacing, 0, 0, 0)
            } else {
                (holder.container.getLayoutParams() as RecyclerView.LayoutParams).setMargins(0, 0, this.pageSpacing, 0)
            }
        }
    }

    /**
     * Interior items get spacing on both sides, so two neighbours end up 2 × pageSpacing apart;
     * the two ends get spacing only on their inner side.
     */
    private fun applySinglePageMargins(holder: ThumbnailViewHolder, position: Int) {
        if (pageSource.getPageCount() == 1) {
            // do not add margin
            (holder.container.getLayoutParams() as RecyclerView.LayoutParams).setMargins(0, 0, 0, 0)
        } else if (position == 0) {
            // Add a right margin for the first item
            (holder.container.getLayoutParams() as RecyclerView.LayoutParams).setMargins(0, 0, this.pageSpacing, 0)
        } else if (position == pageSource.getPageCount() - 1) {
            // Add a left margin for the last item
            (holder.container.getLayoutParams() as RecyclerView.LayoutParams).setMargins(this.pageSpacing, 0, 0, 0)
        } else {
            // Otherwise, add a margin on both sides
            (holder.container.getLayoutParams() as RecyclerView.LayoutParams).setMargins(this.pageSpacing, 0, this.pageSpacing, 0)
        }
    }

    /**
     * Maps a position to the page index that stands for its spread, then compares that with
     * selectedPage, so every page of the selected spread shows as selected.
     */
    private fun isPageSelected(position: Int): Boolean {
        var effectivePageIndex = position
        if (this.isDualPageMode) {
            // In left-to-right order positions 0 and 1 both map to 0. In right-to-left order only
            // position 0 is forced to 0.
            if (effectivePageIndex == 0 || (effectivePageIndex == 1 && !this.isRightToLeft)) {
                effectivePageIndex = 0 // make sure first or cover page is selected
            } else if (!((!this.isRightToLeft) xor (effectivePageIndex % 2 != 0))) {
                --effectivePageIndex // use the preceding page of the spread
            }
        }

        return effectivePageIndex == this.selectedPage
    }

    /**
     * Every container gets the same fixed size from the current style; applying a new style
     * affects holders created after the change.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailViewHolder {
        val container = FrameLayout(this.context)

        // Thumbnail size plus the border on both sides, with the page spacing on the left and right.
        val margins = RecyclerView.LayoutParams(
            this.thumbnailWidth + borderWidth * 2,
            this.thumbnailHeight + borderWidth * 2
        )
        // These default margins are overwritten by the margin helpers on every bind.
        margins.setMargins(this.pageSpacing, 0, this.pageSpacing, 0)
        container.setLayoutParams(margins)

        return ThumbnailViewHolder(container, this.createImageView(container), this.itemClickListener)
    }

    /**
     * A wrap-content width with adjustViewBounds and FIT_CENTER lets the image width follow the
     * page's aspect ratio inside the fixed-height container.
     */
    private fun createImageView(parent: FrameLayout): ImageView {
        val imageView = ImageView(this.context)
        val imageLayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageLayoutParams.gravity = Gravity.CENTER
        imageView.setLayoutParams(imageLayoutParams)

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER)
        imageView.setAdjustViewBounds(true)
        imageView.setImageBitmap(null)
        imageView.setPadding(0, 0, 0, 0)
        DimensionUtils.prepareView(imageView)

        parent.addView(imageView)
        return imageView
    }

    /**
     * Merges overlays from all providers in registration order, skipping providers that return
     * null or an empty list.
     */
    private fun collectDrawables(context: Context, pageIndex: Int): MutableList<DrawableItem?> {
        val allDrawables: MutableList<DrawableItem?> = ArrayList<DrawableItem?>()

        if (this.pageSource != null) {
            for (drawableProvider in this.drawableProviders) {
                val drawables = drawableProvider.getDrawablesForPage(context, this.pageSource, pageIndex)
                if (drawables != null && !drawables.isEmpty()) {
                    allDrawables.addAll(drawables)
                }
            }
        }

        return allDrawables
    }

    /**
     * Returns a handle that cancels the whole render chain; when the thumbnail height is 0, no
     * tags are set and no render starts.
     */
    private fun loadThumbnail(target: ImageView, pageIndex: Int, isActive: Boolean): Disposable {
        val frameTransform: ThumbnailFrameTransform

        if (this.pageSource == null || this.thumbnailHeight == 0) {
            return Disposable.empty()
        }

        val pageSize: Size = this.pageSizeOf(pageIndex)
        // Width follows the page's aspect ratio at the thumbnail height: a height of 200 with a
        // 600x800 page gives 150. The value is kept to at least 1 pixel.
        val width = max((thumbnailHeight * (pageSize.width.toDouble() / pageSize.height)).toInt(), 1)
        val height = thumbnailHeight

        val renderStartTime = SystemClock.uptimeMillis()
        val oldDrawable = target.getDrawable()

        // Returns the bitmap tagged by this view's previous load to the pool before new ones are
        // taken.
        val oldBitmap = target.getTag(ViewIds.thumbnailBitmapTag) as Bitmap?
        Analytics.getBitmapPool().recycle(oldBitmap)

        // Two pooled bitmaps of equal size: the first is tagged on the view and sets the render
        // dimensions, the second is the canvas that ThumbnailFrameTransform draws into.
        val bitmap = Analytics.getBitmapPool().obtain(width, height)
        val outputBitmap = Analytics.getBitmapPool().obtain(width, height)
        target.setTag(ViewIds.thumbnailBitmapTag, bitmap)
        // The page index tag is what ThumbnailViewHolder.onClick reports, so clicks are ignored
        // until a load has set it.
        target.setTag(ViewIds.pageIndexTag, pageIndex)

        val renderRequest: RenderRequest? = RenderRequest.RenderRequestBuilder(this.pageSource, pageIndex)
            .setPriority(3)
            .setRenderOptions(this.renderConfig)
            .setBitmapWidth(bitmap.getWidth())
            .setBitmapHeight(bitmap.getHeight())
            .setExtraFlags(0)
            .setAnnotationTypes(this.annotations)
            .setDrawables(this.collectDrawables(this.context, pageIndex))
            .setHighlighted(this.highlighted)
            .build()

        // A weak reference lets the ImageView be collected while its render is pending;
        // applyThumbnail then finds it gone and does nothing.
        val weakTarget: WeakReference<ImageView?> = WeakReference<ImageView?>(target)

        // Selection is read here, when the load starts; a later change reaches the frame only
        // through a new bind, for example through the notifications sent by setSelectedPage.
        val isActivePage = this.isPageSelected(pageIndex)
        frameTransform = ThumbnailFrameTransform(
            this.strokePaint, this.highlightPaint, this.bitmapPaint,
            isActivePage,
            outputBitmap,
            this.frameStrokeRatio, this.borderStrokeRatio, this.cornerRatio,
            pageIndex,
            this.pageSource,
            this.isDualPageMode,
            this.isRightToLeft,
            this.isRightEdgeBinding
        )

        // Rendering and both mapping steps run on the scheduler given to subscribeOn, and only the
        // final Drawable is handed to the main thread.
        return RenderPipeline.renderPage(renderRequest)
            .subscribeOn(
                (Analytics.getSchedulers() as SchedulerProvider)
                    .getScheduler(5)
            )
            .map(frameTransform)
            .map(
                PdfThumbnailBar.ThumbnailLoadObserver(
                    target.getResources(),
                    isActive,
                    renderStartTime,
                    oldDrawable
                )
            )
            .observeOn(MainSchedulers.mainThread())
            .subscribe(
                this.createSuccessHandler(pageIndex, weakTarget),
                this.createErrorHandler()
            )
    }

    /**
     * Wraps applyThumbnail so the page index and weak target are captured when the load starts.
     */
    private fun createSuccessHandler(
        pageIndex: Int,
        weakTarget: WeakReference<ImageView?>
    ): Consumer<Drawable?>? {
        return Consumer { drawable: Drawable? ->
            this.applyThumbnail(
                weakTarget,
                pageIndex,
                drawable
            )
        }
    }

    /**
     * Sets the finished drawable and reapplies the same spread gravity rules as onBindViewHolder,
     * since the view's layout params may have changed since the bind.
     */
    private fun applyThumbnail(
        weakTarget: WeakReference<ImageView?>,
        pageIndex: Int,
        drawable: Drawable?
    ) {
        val target: ImageView? = weakTarget.get()
        if (target != null) {
            target.setImageDrawable(drawable)
            if (isDualPageMode) {
                if (PageParityUtils.isSinglePage(
                        pageIndex,
                        pageSource.getPageCount(),
                        this.isRightToLeft
                    )
                ) {
                    (target.getLayoutParams() as FrameLayout.LayoutParams).gravity = Gravity.CENTER
                } else if (PageParityUtils.isLeadingPage(
                        pageIndex,
                        this.isRightToLeft,
                        this.isRightEdgeBinding
                    )
                ) {
                    (target.getLayoutParams() as FrameLayout.LayoutParams).gravity = Gravity.END or Gravity.CENTER_VERTICAL
                } else {
                    (target.getLayoutParams() as FrameLayout.LayoutParams).gravity = Gravity.START or Gravity.CENTER_VERTICAL
                }
            }
        }
    }

    /**
     * Render failures are only logged; the placeholder drawable stays visible.
     */
    private fun createErrorHandler(): Consumer<Throwable?>? {
        return Consumer { throwable: Throwable? ->
            logRenderError(
                throwable
            )
        }
    }

    /**
     * Rebinds the old and the new selection so both redraw their frames. In spread mode the
     * partner page is rebound as well.
     */
    fun setSelectedPage(page: Int) {
        if (this.isDualPageMode) {
            // refresh the previously selected spread
            val oldPage = this.selectedPage
            this.selectedPage = page

            // A standalone page has no partner. A leading page is rebound with the next index and
            // a trailing page with the previous one; for example, moving from 2 to 5 rebinds items
            // 2, 3, 5 and 4.
            if (PageParityUtils.isSinglePage(
                    oldPage!!,
                    pageSource.getPageCount(),
                    this.isRightToLeft
                )
            ) {
                notifyItemChanged(oldPage)
            } else if (PageParityUtils.isLeadingPage(oldPage, this.isRightToLeft, false)) {
                notifyItemChanged(oldPage)
                notifyItemChanged(oldPage + 1)
            } else {
                notifyItemChanged(oldPage)
                notifyItemChanged(oldPage - 1)
            }

            // refresh the newly selected spread
            if (PageParityUtils.isSinglePage(
                    this.selectedPage!!,
                    pageSource.getPageCount(),
                    this.isRightToLeft
                )
            ) {
                notifyItemChanged(this.selectedPage!!)
            } else if (PageParityUtils.isLeadingPage(this.selectedPage!!, this.isRightToLeft, false)) {
                notifyItemChanged(this.selectedPage!!)
                notifyItemChanged(this.selectedPage!! + 1)
            } else {
                notifyItemChanged(this.selectedPage!!)
                notifyItemChanged(this.selectedPage!! - 1)
            }
        } else {
            // In single-page mode exactly two items are rebound; when the page is unchanged, the
            // same item is notified twice.
            val oldPage = this.selectedPage
            this.selectedPage = page
            notifyItemChanged(oldPage!!)
            notifyItemChanged(this.selectedPage!!)
        }
    }

    /**
     * Updates the provider of fixed scale drawables that should be drawn over the thumbnails.
     *
     * @param drawableProviders The provider of overlay drawables that should be drawn over the grid thumbnail.
     */
    fun setDrawableProviders(drawableProviders: List<DrawableProvider>) {
        // A null list is rejected before the current providers are touched.
        Preconditions.requireArgumentNotNull(
            drawableProviders,
            "drawableProviders",
            null
        )

        // Replaces the providers rather than appending, then rebinds everything so each thumbnail
        // is re-rendered with the new overlays.
        this.drawableProviders.clear()
        this.drawableProviders.addAll(drawableProviders)
        this.notifyDataSetChanged()
    }

    /**
     * Sets whether or not all thumbnails in this grid view should be highlighted.
     *
     * @param highlighted true if all thumbnails should be highlighted.
     */
    internal fun setHighlighted(highlighted: Boolean) {
        // Setting the same value again is a no-op.
        if (this.highlighted == highlighted) {
            return
        }

        this.highlighted = highlighted
    }


    /** Sets highlight color
     * @param color color to apply
     */
    fun setHighlightColor(color: Int) {
        // Each style setter changes the shared style and then recomputes paints, sizes and ratios
        // through updatePaints.
        this.thumbnailStyle.highlightColor = color
        this.updatePaints()
    }

    /** Border color
     * @param color color to apply
     */
    fun setBorderColor(color: Int) {
        this.thumbnailStyle.borderColor = color
        this.updatePaints()
    }

    /** Changes height of thumbnail
     * @param thumbnailHeight height in pixels
     */
    fun setThumbnailHeight(thumbnailHeight: Int) {
        // Height drives both the container size and the render height in loadThumbnail; a height
        // of 0 stops loadThumbnail from rendering.
        this.thumbnailStyle.thumbnailHeight = thumbnailHeight
        this.updatePaints()
    }

    /** Changes width of thumbnail
     * @param thumbnailWidth width in pixels
     */
    fun setThumbnailWidth(thumbnailWidth: Int) {
        this.thumbnailStyle.thumbnailWidth = thumbnailWidth
        this.updatePaints()
    }

    /**
     * ViewHolder displaying the thumbnail for the page.
     */
    class ThumbnailViewHolder(
        val container: FrameLayout,
        val imageView: ImageView,
        private val clickListener: OnPageClickListener?
    ) : RecyclerView.ViewHolder(container), View.OnClickListener {
        /**
         * Handle to the render currently targeting this holder; onBindViewHolder disposes it and
         * replaces it.
         */
        @JvmField
        var disposable: Disposable? = null

        init {
            // The listener is attached to the image rather than the container, so clicks on the
            // margin or frame area around the image do not trigger it.
            this.imageView.setOnClickListener(this)
        }

        /**
         * {@inheritDoc}
         */
        override fun onClick(view: View) {
            // Reports the page index tag, which loadThumbnail rewrites on every bind, so a reused
            // holder reports its current page.
            if (this.imageView.getTag(ViewIds.pageIndexTag) != null) {
                this.clickListener!!.onPageClick(view, (this.imageView.getTag(ViewIds.pageIndexTag) as Int))
            }
        }
    }

    /**
     * Callback for clicking on page.
     */
    fun interface OnPageClickListener {
        /**
         * Called when user clicked on page.
         *
         * @param v        View that user clicked on.
         * @param position Location of clicked page.
         */
        fun onPageClick(v: View, position: Int)
    }

    /**
     * Frames a rendered page bitmap into the preallocated outputBitmap, scaling stroke and corner
     * sizes by the rendered area through the ratios from updatePaints. In spread mode it crops off
     * the side that faces the partner page.
     */
    private class ThumbnailFrameTransform(
        private val borderPaint: Paint,
        private val selectedBorderPaint: Paint,
        private val pageBitmapPaint: Paint,
        private val isActive: Boolean,
        private val outputBitmap: Bitmap,
        private val strokeRatio: Float,
        private val borderStrokeRatio: Float,
        private val cornerRatio: Float,
        private val pageIndex: Int,
        private val pageSource: PdfDocument?,
        private val isDualPageMode: Boolean,
        private val isRightToLeft: Boolean,
        private val isRightBound: Boolean
    ) :
        Transformation<Bitmap?, Bitmap?> {
        /**
         * The input must be non-null, and outputBitmap is expected to have the same size, since
         * the drawing uses the input's dimensions.
         */
        override fun apply(pageBitmap: Bitmap?): Bitmap {
            val bitmapSize = pageBitmap!!.getWidth() * pageBitmap.getHeight()
            val strokeWidth = (bitmapSize * this.strokeRatio).toInt()

            // Half the selection stroke; the page is inset by this amount on every side so the
            // frame drawn at the outer edge does not cover it. A stroke of 3 gives an inset of 1.
            val alignedToCorner = (strokeWidth * 0.5).toInt()
            val selectedStrokeWidth = (bitmapSize * this.borderStrokeRatio).toInt()
            val cornerSize = (bitmapSize * this.cornerRatio).toInt()

            val canvas = Canvas(this.outputBitmap)

            val outer = Rect(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight())
            val outerF = RectF(outer)
            val inner = Rect(
                alignedToCorner,
                alignedToCorner,
                pageBitmap.getWidth() - alignedToCorner,
                pageBitmap.getHeight() - alignedToCorner
            )
            val innerF = RectF(inner)

            // The active page first gets a filled rounded rectangle behind the page image.
            if (this.isActive) {
                val cornerSizeF = cornerSize.toFloat()
                canvas.drawRoundRect(outerF, cornerSizeF, cornerSizeF, this.pageBitmapPaint)
            }

            // Scales the whole page bitmap into the inset rectangle.
            canvas.drawBitmap(pageBitmap, outer, inner, this.pageBitmapPaint)

            // The shared paints are copied before their stroke width is changed, so the adapter's
            // paints keep their own widths.
            val borderPaintColor = Paint(this.borderPaint)
            borderPaintColor.setStrokeWidth(selectedStrokeWidth.toFloat())
            canvas.drawRect(innerF, borderPaintColor)
            // The selection frame is drawn last, around the outer edge, on top of the plain
            // border.
            if (this.isActive) {
                val selectedBorderPaintColor = Paint(this.selectedBorderPaint)
                selectedBorderPaintColor.setStrokeWidth(strokeWidth.toFloat())
                val cornalSizeF = cornerSize.toFloat()
                canvas.drawRoundRect(outerF, cornalSizeF, cornalSizeF, selectedBorderPaintColor)
            }

            // Cropping removes alignedToCorner pixels: a leading page loses its right edge, the
            // other page its left edge, and a standalone page keeps both.
            if (this.isDualPageMode) {
                if (this.pageSource != null && PageParityUtils.isSinglePage(
                        pageIndex,
                        pageSource.getPageCount(),
                        this.isRightToLeft
                    )
                ) {
                    // no left-right border cropping
                    return outputBitmap
                }
                // hide left or right border
                if (PageParityUtils.isLeadingPage(
                        this.pageIndex,
                        this.isRightToLeft,
                        this.isRightBound
                    )
                ) {
                    // hide right border
                    return Bitmap.createBitmap(
                        outputBitmap,
                        0,
                        0,
                        outputBitmap.getWidth() - alignedToCorner,
                        outputBitmap.getHeight()
                    )
                } else {
                    // hide left border
                    return Bitmap.createBitmap(
                        outputBitmap,
                        alignedToCorner,
                        0,
                        outputBitmap.getWidth() - alignedToCorner,
                        outputBitmap.getHeight()
                    )
                }
            }

            return outputBitmap
        }
    }

    /**
     * Shared error logging used by createErrorHandler.
     */
    companion object {
        private fun logRenderError(throwable: Throwable?) {
            PdfLog.e("PSPDFKit.ThumbnailGrid", throwable, "Failed to render thumbnail image!")
        }
    }
}
