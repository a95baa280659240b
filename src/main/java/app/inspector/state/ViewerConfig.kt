/*
 * Holds a document viewer's settings as a Parcelable value type that callers obtain through its
 * nested Builder. A Builder starts either from hard-coded defaults or from an existing config via
 * its copy constructor. Each setter changes that builder in place and returns it for chaining.
 * build() fills an empty annotation type list with defaults, then hands the builder's fields, by
 * position, to InspectorState, which is returned as this type. Page sizes live in a map keyed by
 * class simple name and are read back through getPageSizeFor. Some setters touch more than one
 * field, so the order of calls can change the result.
 */
package app.inspector.state

import android.os.Parcelable
import annotations.AnnotationType
import app.orientation.ScreenOrientation
import com.google.auto.value.AutoValue
import com.pspdfkit.internal.tq
import com.pspdfkit.internal.wn
import com.pspdfkit.utils.Size
import java.util.Arrays
import java.util.EnumSet
import layout.BorderStyle
import layout.FitMode
import layout.LineCapStyle
import layout.Orientation
import markers.AnnotationItem
import annotations.AnnotationMarker
import replies.AnnotationReplyFeature
import replies.AnnotationReplyFeatures
import saving.AnnotationConfig
import saving.AnnotationTypeFilter
import saving.SaveMode
import saving.SaveStrategy
import sharing.ShareFeature
import signature2.SignatureAppearance
import theme.ThemeMode

/**
 * Declares getters only. build() returns an InspectorState where this type is expected, so
 * InspectorState must extend this class and supply each value. The protected constructor limits
 * creation to subclasses.
 */
@AutoValue
abstract class ViewerConfig protected constructor() : Parcelable {

    /** Looks up the size stored under the simple name of [type]. */
    open fun getPageSizeFor(type: Class<out AnnotationMarker>): Size? = sizesByType[type.simpleName]
    /**
     * getPageSizeFor keys on the simple name alone, so two classes named Marker in different
     * packages read the same entry, and a name with no entry yields null, as for any Map lookup.
     * The property is protected, yet the nested Builder's copy constructor reads it directly to
     * carry the map over.
     */
    protected abstract val sizesByType: Map<String, Size>

    companion object {
        // @JvmField exposes this as a plain static field to Java callers. The value is a boxed
        // Int.MIN_VALUE and serves as the builder's default for maxPages.
        @JvmField
        val UNSET_VALUE: Int? = Int.MIN_VALUE
    }

    abstract fun getTitle(): String?
    abstract fun getStartPageIndex(): Int
    abstract fun getMaxPages(): Int?
    abstract fun getOrientation(): Orientation

    abstract fun isPageNumbersVisible(): Boolean

    abstract fun getDisplayMode(): BorderStyle

    abstract fun isEditable(): Boolean

    abstract fun getDefaultPage(): Int?

    abstract fun getFitMode(): FitMode

    abstract fun getAutoSaveMode(): ScreenOrientation

    abstract fun getSaveStrategy(): SaveStrategy

    abstract fun getSaveMode(): SaveMode

    abstract fun getAnnotationConfig(): AnnotationConfig

    abstract fun isJumpEnabled(): Boolean

    abstract fun isInlineSearchEnabled(): Boolean

    abstract fun isSearchEnabled(): Boolean

    abstract fun isCacheEnabled(): Boolean

    abstract fun isCentered(): Boolean

    abstract fun isTextSelectionEnabled(): Boolean

    abstract fun isSelectionHandlesEnabled(): Boolean

    abstract fun getEnabledShareFeatures(): EnumSet<ShareFeature>

    abstract fun getAnnotations(): List<AnnotationItem>

    abstract fun getEnabledAnnotationTypes(): MutableList<AnnotationType>

    /** @return List of zoom stops.
     */
    abstract fun getZoomStops(): kotlin.collections.List<Float>

    abstract fun getAnnotationTypeFilters(): List<AnnotationTypeFilter>

    abstract fun isFormsEnabled(): Boolean

    abstract fun isSignaturesEnabled(): Boolean

    abstract fun isFormsSaveEnabled(): Boolean

    abstract fun isDrawingEnabled(): Boolean

    abstract fun isAutoSaveEnabled(): Boolean

    abstract fun isAnnotationAutoSaveEnabled(): Boolean

    abstract fun isPageShadowEnabled(): Boolean

    abstract fun isAnimationsEnabled(): Boolean

    /** @return Minimum zoom factor.
     */
    abstract fun getMinZoom(): Float

    /** @return Maximum zoom factor.
     */
    abstract fun getMaxZoom(): Float

    /** @return Initial zoom factor.
     */
    abstract fun getInitialZoom(): Float

    abstract fun isAutoScaleEnabled(): Boolean

    abstract fun isContextMenuEnabled(): Boolean

    abstract fun isSpreadModeEnabled(): Boolean

    abstract fun isRotationEnabled(): Boolean

    abstract fun getPreloadedAnnotations(): ArrayList<AnnotationItem>

    abstract fun isFullscreenEnabled(): Boolean

    abstract fun isThumbnailBarEnabled(): Boolean

    abstract fun isTabsEnabled(): Boolean

    abstract fun isTouchEnabled(): Boolean

    abstract fun isAnnotationGroupingEnabled(): Boolean

    abstract fun isHorizontalScrollEnabled(): Boolean

    abstract fun getScrollMode(): LineCapStyle

    abstract fun getThemeMode(): ThemeMode

    abstract fun getPageSpacing(): Int

    abstract fun getAnnotationReplyFeatures(): AnnotationReplyFeatures

    abstract fun getEnabledFeatures(): EnumSet<AnnotationReplyFeature>

    abstract fun getMemoryCacheSize(): Int

    abstract fun isScrollbarsEnabled(): Boolean

    abstract fun isEmbeddedSearchEnabled(): Boolean

    abstract fun getLoaderConfig(): SignatureAppearance?

    abstract fun isCoverPage(): Boolean

    abstract fun isAnimationEnabled(): Boolean

    abstract fun isFastScrollEnabled(): Boolean

    abstract fun isCheckable(): Boolean

    abstract fun isReaderViewEnabled(): Boolean

    abstract fun getBitmapCacheSize(): Int

    abstract fun isNavigationEnabled(): Boolean

    /**
     * Not synchronized, so one builder should stay on one thread. build() reads the current fields
     * each time it runs, so a builder can be adjusted and built again.
     */
    class Builder {
        private var title: String? = null
        private var startPageIndex = -1
        /**
         * Boxed because maxPages is Int?, and the copy constructor may replace it with null from
         * getMaxPages().
         */
        private var maxPages: Int? = UNSET_VALUE
        private var orientation = Orientation.HORIZONTAL
        private var displayMode = BorderStyle.PER_PAGE
        private var editable = true
        private var defaultPage: Int? = null
        private var fitMode = FitMode.FIT_TO_SCREEN
        private var autoSaveMode = ScreenOrientation.AUTOMATIC
        private var saveStrategy = SaveStrategy.SAVE_IF_SELECTED
        private var saveMode = SaveMode.IF_AVAILABLE
        private var annotationConfig: AnnotationConfig = AnnotationConfig.createDefault()
        private var jumpEnabled = true
        private var inlineSearchEnabled = true
        private var searchEnabled = true
        private var cacheEnabled = true
        private var centered = false
        private var enabledShareFeatures: EnumSet<ShareFeature> = ShareFeature.all()
        private var annotations: List<AnnotationItem> = ArrayList()
        private var enabledAnnotationTypes: MutableList<AnnotationType> = ArrayList()
        /**
         * The spread copies the two default stops into a new array, and Arrays.asList wraps that
         * array in a fixed-size list. Calling add or remove on it throws
         * UnsupportedOperationException, though set works.
         */
        private var zoomStops: List<Float> = Arrays.asList(*DEFAULT_ZOOM_STOPS)
        /**
         * Unlike the other fields this one is internal, so code in the same module can assign it
         * directly. The default is a fixed-size list of three filters, with the same limits as
         * zoomStops.
         */
        internal var annotationTypeFilters: List<AnnotationTypeFilter> =
            Arrays.asList(AnnotationTypeFilter.DRAW, AnnotationTypeFilter.IMAGE, AnnotationTypeFilter.TYPE)
        private var formsEnabled = false
        private var signaturesEnabled = true
        private var formsSaveEnabled = true
        private var drawingEnabled = false
        private var autoSaveEnabled = false
        private var annotationAutoSaveEnabled = false
        private var pageShadowEnabled = true
        private var animationsEnabled = true
        private var minZoom = 1f
        private var maxZoom = 15f
        private var initialZoom = 30f
        private var autoScale = true
        private var contextMenuEnabled = true
        private var spreadModeEnabled = true
        private var rotationEnabled = true
        private var textSelectionEnabled = false
        private var selectionHandlesEnabled = true
        private var preloadedAnnotations: ArrayList<AnnotationItem> = ArrayList()
        private var fullscreenEnabled = true
        private var thumbnailBarEnabled = true
        private var pageNumbersVisible = true
        /**
         * This initializer runs for every new Builder, including one made by the copy constructor,
         * before any value from a config replaces it.
         */
        private var tabsEnabled: Boolean = tq.a()
        private var touchEnabled = true
        private var annotationGroupingEnabled = false
        private var annotationReplyFeatures = AnnotationReplyFeatures.ENABLED
        private var enabledFeatures: EnumSet<AnnotationReplyFeature> = AnnotationReplyFeature.allFeatures()
        private var scrollMode = LineCapStyle.AUTO
        private var themeMode = ThemeMode.DEFAULT
        private var pageSpacing = 16
        // The maximum memory is narrowed to an Int before it is divided.
        private var memoryCacheSize = Runtime.getRuntime().maxMemory().toInt() / 4
        private var scrollbarsEnabled = true
        private var horizontalScrollEnabled = true
        private var embeddedSearchEnabled = true
        private var loaderConfig: SignatureAppearance? = null
        /**
         * Empty by default, so getPageSizeFor returns null for every class unless the map comes
         * from an existing config.
         */
        private var sizesByType: Map<String, Size> = HashMap()
        private var coverPage = false
        private var animateActivation = false
        private var fastScrollEnabled = true
        private var checkable = false
        private var readerViewEnabled = true
        private var bitmapCacheSize = 24
        private var navigationEnabled = true

        private companion object {
            /**
             * One array serves all builders, but zoomStops never aliases it because the spread
             * copies it first.
             */
            private val DEFAULT_ZOOM_STOPS = arrayOf(5.0f, 20.0f)
        }

        constructor()

        /**
         * this() runs first, so every field initializer, including tq.a() and the memory query,
         * executes before the values below overwrite it. Each assignment reads the matching getter
         * of config, and a field with no assignment here keeps its default. Only the share
         * features are placed in a new set; the other collections and the size map are kept
         * exactly as the getters return them.
         */
        constructor(config: ViewerConfig) : this() {
            orientation = config.getOrientation()
            displayMode = config.getDisplayMode()
            fitMode = config.getFitMode()
            scrollMode = config.getScrollMode()
            themeMode = config.getThemeMode()
            textSelectionEnabled = config.isTextSelectionEnabled()
            centered = config.isCentered()
            cacheEnabled = config.isCacheEnabled()
            startPageIndex = config.getStartPageIndex()
            maxPages = config.getMaxPages()
            formsEnabled = config.isFormsEnabled()
            drawingEnabled = config.isDrawingEnabled()
            pageNumbersVisible = config.isPageNumbersVisible()
            inlineSearchEnabled = config.isInlineSearchEnabled()
            rotationEnabled = config.isRotationEnabled()
            autoSaveEnabled = config.isAutoSaveEnabled()
            animationsEnabled = config.isAnimationsEnabled()
            thumbnailBarEnabled = config.isThumbnailBarEnabled()
            contextMenuEnabled = config.isContextMenuEnabled()
            selectionHandlesEnabled = config.isSelectionHandlesEnabled()
            touchEnabled = config.isTouchEnabled()

            annotations = config.getAnnotations()
            enabledAnnotationTypes = config.getEnabledAnnotationTypes()

            spreadModeEnabled = config.isSpreadModeEnabled()
            jumpEnabled = config.isJumpEnabled()
            pageShadowEnabled = config.isPageShadowEnabled()
            initialZoom = config.getInitialZoom()
            zoomStops = config.getZoomStops()
            fullscreenEnabled = config.isFullscreenEnabled()
            preloadedAnnotations = config.getPreloadedAnnotations()
            pageSpacing = config.getPageSpacing()
            signaturesEnabled = config.isSignaturesEnabled()
            memoryCacheSize = config.getMemoryCacheSize()
            minZoom = config.getMinZoom()
            maxZoom = config.getMaxZoom()
            autoScale = config.isAutoScaleEnabled()
            tabsEnabled = config.isTabsEnabled()
            annotationGroupingEnabled = config.isAnnotationGroupingEnabled()
            searchEnabled = config.isSearchEnabled()
            formsSaveEnabled = config.isFormsSaveEnabled()
            editable = config.isEditable()
            autoSaveMode = config.getAutoSaveMode()
            saveStrategy = config.getSaveStrategy()
            title = config.getTitle()
            annotationConfig = config.getAnnotationConfig()
            annotationTypeFilters = config.getAnnotationTypeFilters()
            saveMode = config.getSaveMode()
            loaderConfig = config.getLoaderConfig()
            defaultPage = config.getDefaultPage()
            horizontalScrollEnabled = config.isHorizontalScrollEnabled()
            enabledFeatures = config.getEnabledFeatures()
            annotationAutoSaveEnabled = config.isAnnotationAutoSaveEnabled()
            annotationReplyFeatures = config.getAnnotationReplyFeatures()

            scrollbarsEnabled = config.isScrollbarsEnabled()
            embeddedSearchEnabled = config.isEmbeddedSearchEnabled()
            coverPage = config.isCoverPage()
            fastScrollEnabled = config.isFastScrollEnabled()
            checkable = config.isCheckable()

            bitmapCacheSize = config.getBitmapCacheSize()
            readerViewEnabled = config.isReaderViewEnabled()
            sizesByType = config.sizesByType

            // This resolves to the EnumSet overload of copyOf, which copies an empty set without
            // trouble, whereas the Collection overload throws IllegalArgumentException for an
            // empty collection that is not an EnumSet.
            enabledShareFeatures = EnumSet.copyOf(config.getEnabledShareFeatures())
        }

        /**
         * Null is never stored: whatever wn.a does with it, the !! on the next line throws
         * NullPointerException if the argument is still null. The other setters that call wn.a
         * follow the same pattern.
         */
        fun setAnnotationReplyFeatures(annotationReplyFeatures: AnnotationReplyFeatures?): Builder {
            wn.a(annotationReplyFeatures, "annotationReplyFeatures", null)
            this.annotationReplyFeatures = annotationReplyFeatures!!
            return this
        }

        fun setAnnotationGroupingEnabled(enabled: Boolean): Builder {
            this.annotationGroupingEnabled = enabled
            return this
        }

        /**
         * Set the visibility state of the page number overlay.
         *
         * @param visible True if the page number overlay should show.
         */
        fun setPageNumbersVisible(visible: Boolean): Builder {
            this.pageNumbersVisible = visible
            return this
        }

        /**
         * Set whether form changes can be saved. Passing false also makes the document non-editable.
         *
         * @param isEditable True to allow saving form changes.
         */
        fun setEditable(isEditable: Boolean): Builder {
            // formsSaveEnabled follows the argument both ways, but editable is only ever cleared
            // here, never set back. So setEditable(false) followed by setEditable(true) leaves
            // editable false and formsSaveEnabled true.
            formsSaveEnabled = isEditable
            if (!isEditable) {
                this.editable = false
            }
            return this
        }

        /**
         * Set to true to enable forms.
         */
        fun setFormsEnabled(forms: Boolean): Builder {
            this.formsEnabled = forms
            return this
        }

        fun setCacheEnabled(enabled: Boolean): Builder {
            this.cacheEnabled = enabled
            return this
        }

        /**
         * One-way: once called, the flag stays false for the rest of this builder's life.
         * disableContextMenu, disableRotation and disableSearch work the same way.
         */
        fun disableThumbnailBar(): Builder {
            this.thumbnailBarEnabled = false
            return this
        }

        fun disableContextMenu(): Builder {
            this.contextMenuEnabled = false
            return this
        }

        /**
         * null becomes a new empty list. A non-null list is stored by reference, so later edits to
         * it by the caller show up in build().
         */
        fun setAnnotations(annotations: List<AnnotationItem>?): Builder {
            if (annotations == null) {
                this.annotations = ArrayList()
            } else {
                this.annotations = annotations
            }
            return this
        }

        fun setFitMode(mode: FitMode?): Builder {
            wn.a(mode, "mode", null)
            this.fitMode = mode!!
            return this
        }

        fun setOrientation(orientation: Orientation?): Builder {
            wn.a(orientation, "orientation", null)
            this.orientation = orientation!!
            return this
        }

        fun setDisplayMode(mode: BorderStyle?): Builder {
            wn.a(mode, "mode", null)
            this.displayMode = mode!!
            return this
        }

        fun setEnabledShareFeatures(features: EnumSet<ShareFeature>?): Builder {
            wn.a(features, "enabledShareFeatures", null)
            // Copied, so later edits to the caller's set leave this builder unchanged.
            this.enabledShareFeatures = EnumSet.copyOf(features)
            return this
        }

        fun setScrollMode(mode: LineCapStyle?): Builder {
            wn.a(mode, "mode", null)
            this.scrollMode = mode!!
            return this
        }

        fun setThemeMode(mode: ThemeMode?): Builder {
            wn.a(mode, "mode", null)
            this.themeMode = mode!!
            return this
        }

        fun disableRotation(): Builder {
            this.rotationEnabled = false
            return this
        }

        fun disableSearch(): Builder {
            this.searchEnabled = false
            return this
        }

        fun setInlineSearchEnabled(enabled: Boolean): Builder {
            this.inlineSearchEnabled = enabled
            return this
        }

        /**
         * Null is replaced by a new empty list, which build() then fills. A non-null list is
         * stored by reference, so if it is empty build() adds the default types to the caller's
         * own list, and that list must be mutable for this to work.
         */
        fun setEnabledAnnotationTypes(types: MutableList<AnnotationType>?): Builder {
            if (types == null) {
                this.enabledAnnotationTypes = ArrayList()
            } else {
                enabledAnnotationTypes = types
            }
            return this
        }

        /**
         * The fill below changes the stored list in place, so a second build() sees a non-empty
         * list and adds nothing more. With an enum of N constants, an empty list ends up holding
         * N−2 types.
         */
        fun build(): ViewerConfig {
            // With no types given, every type except the instant comment ones is enabled.
            if (enabledAnnotationTypes.isEmpty()) {
                // allOf yields the constants in declaration order, and addAll keeps that order in
                // the list.
                val enabledTypes = EnumSet.allOf(
                    AnnotationType::class.java
                )
                enabledTypes.remove(AnnotationType.INSTANT_COMMENT_MARKER)
                enabledTypes.remove(AnnotationType.INSTANT_HIGHLIGHT_COMMENT)
                enabledAnnotationTypes.addAll(enabledTypes)
            }

            // Arguments are matched by position, so their order must follow InspectorState's
            // constructor. Swapping two of one type, such as minZoom and maxZoom or two Booleans,
            // still compiles but mixes the settings.
            return InspectorState(
                minZoom,
                maxZoom,
                initialZoom,
                startPageIndex,
                memoryCacheSize,
                pageSpacing,
                bitmapCacheSize,
                annotationReplyFeatures,
                autoSaveMode,
                fitMode,
                scrollMode,
                orientation,
                displayMode,
                saveMode,
                annotationConfig,
                saveStrategy,
                themeMode,
                loaderConfig,
                maxPages,
                defaultPage,
                title,
                preloadedAnnotations,
                enabledFeatures,
                enabledShareFeatures,
                annotations,
                enabledAnnotationTypes,
                zoomStops,
                annotationTypeFilters,
                sizesByType,
                textSelectionEnabled,
                centered,
                cacheEnabled,
                formsEnabled,
                drawingEnabled,
                autoScale,
                inlineSearchEnabled,
                rotationEnabled,
                autoSaveEnabled,
                animationsEnabled,
                thumbnailBarEnabled,
                contextMenuEnabled,
                selectionHandlesEnabled,
                touchEnabled,
                spreadModeEnabled,
                jumpEnabled,
                pageShadowEnabled,
                fullscreenEnabled,
                pageNumbersVisible,
                tabsEnabled,
                animateActivation,
                signaturesEnabled,
                annotationGroupingEnabled,
                searchEnabled,
                formsSaveEnabled,
                editable,
                horizontalScrollEnabled,
                annotationAutoSaveEnabled,
                scrollbarsEnabled,
                embeddedSearchEnabled,
                coverPage,
                fastScrollEnabled,
                checkable,
                readerViewEnabled,
                navigationEnabled
            )
        }
    }
}
