/*
 * Holds the viewer's settings as an immutable Parcelable value and assembles them through the
 * nested fluent Builder. The Builder keeps most options in its own fields but hands some (search,
 * thumbnails, document editor, orientation, theme and others) to a wrapped ViewerConfig.Builder.
 * That wrapped builder is built only inside build() and then stored as the configuration property.
 * A Builder either starts from defaults, given a Context, or copies an existing configuration so a
 * few options can be changed. The companion supplies the default set of annotation types that
 * every context-based Builder starts from.
 */
package viewer.config

import android.content.Context
import android.os.Parcelable
import annotations.AnnotationType
import app.ids2.ValueIds
import app.inspector.state.ViewerConfig
import com.google.auto.value.AutoValue
import com.pspdfkit.internal.e8_2
import com.pspdfkit.internal.wn
import drawing.BorderStyle
import drawing.LineCapStyle
import drawing.Orientation
import features.Feature
import java.util.EnumSet
import search.SearchConfiguration
import share.ShareFeature
import theme.ThemeMode
import tools.AnnotationTool

/**
 * Instances are made through Builder.build(), which returns a PdfConfigurationValue. The
 * properties have no setters, so changing an option means passing the instance to a Builder copy
 * constructor and building again.
 */
@AutoValue
abstract class PdfConfiguration : Parcelable {
    abstract val thumbnailBarMode: ThumbnailBarMode

    abstract val userInterfaceMode: UserInterfaceMode

    abstract val bookmarksEnabled: Boolean

    abstract val settingsEnabled: Boolean

    abstract val undoEnabled: Boolean

    abstract val historyEnabled: Boolean

    abstract val annotationEditingEnabled: Boolean

    abstract val title: String?

    abstract val configuration: ViewerConfig

    abstract val formsEnabled: Boolean

    abstract val outlineEnabled: Boolean

    abstract val initialScrollOffset: Int
    abstract val annotationListEnabled: Boolean
    abstract val pageSpacingEnabled: Boolean

    abstract val fitWidth: Boolean

    abstract val printingEnabled: Boolean

    abstract val pageLabelsEnabled: Boolean

    abstract val autoHideEnabled: Boolean

    /**
     * A separate value from initialPageIndex below: the Builder sets this one through
     * setInitialPage, while initialPageIndex is set only through the three-argument copy
     * constructor.
     */
    abstract val initialPage: Int

    abstract val pageShadowEnabled: Boolean
    abstract val textSelectionEnabled: Boolean

    /**
     * Context-based builders fill this from a copy of the companion's defaultAnnotationTypes, so
     * by default it lacks the eight types removed there.
     */
    abstract val enabledAnnotationTypes: EnumSet<AnnotationType>

    abstract val sidebarEnabled: Boolean
    abstract val searchConfiguration: SearchConfiguration?

    abstract val zoomEnabled: Boolean
    abstract val columnCount: Int
    abstract val doubleTapZoomEnabled: Boolean

    /**
     * Every Feature is enabled unless the value was copied from an existing configuration, since
     * the Builder has no method that narrows this set.
     */
    abstract val enabledFeatures: EnumSet<Feature>

    abstract val documentInfoEnabled: Boolean

    abstract val pageNavigationEnabled: Boolean

    abstract val linkAnnotationsEnabled: Boolean

    abstract val selectionEnabled: Boolean

    abstract val tabBarEnabled: Boolean

    abstract val pageSpacing: Int

    abstract val tabBarHidingMode: TabBarHidingMode

    /**
     * Starts at -1 in a context-based Builder; initialScrollOffset follows the same rule.
     */
    abstract val initialPageIndex: Int

    /**
     * Each setter writes one field or forwards to the wrapped ViewerConfig.Builder and returns the
     * same Builder, so calls chain and can come in any order before build().
     */
    class Builder {
        private var settingsEnabled = true
        private var undoEnabled = true
        private var historyEnabled = true
        private var annotationEditingEnabled = true
        private var formsEnabled = true
        private var outlineEnabled = true
        private var annotationListEnabled = true
        private var pageSpacingEnabled = true
        private var bookmarksEnabled = true
        private var fitWidth = false
        /**
         * The value comes from ValueIds and can be replaced through setInitialPage.
         */
        private var initialPage = ValueIds.defaultInitialPage
        /**
         * This holds a copy of the companion's shared set, so a change made to the set through a
         * built configuration is not seen by later builders.
         */
        private var enabledAnnotationTypes: EnumSet<AnnotationType> = EnumSet.copyOf(defaultAnnotationTypes)
        private var printingEnabled = true
        private var pageSpacing = 0
        private var pageLabelsEnabled = true
        private var autoHideEnabled = false
        private var pageShadowEnabled = true
        private var textSelectionEnabled = true
        private var sidebarEnabled = true
        /**
         * A fresh set is made for each builder, as with the annotation types above.
         */
        private var enabledFeatures: EnumSet<Feature> = EnumSet.allOf(Feature::class.java)
        private var zoomEnabled = true
        private var doubleTapZoomEnabled = true
        private var documentInfoEnabled = true
        private var pageNavigationEnabled = true
        private var linkAnnotationsEnabled = false
        private var tabBarHidingMode: TabBarHidingMode? = TabBarHidingMode.AUTOMATIC_HIDE_SINGLE
        /**
         * Neither this nor initialScrollOffset has a setter; only the three-argument copy
         * constructor gives them values other than -1.
         */
        private var initialPageIndex = -1
        private var initialScrollOffset = -1
        private var thumbnailBarMode: ThumbnailBarMode? = ThumbnailBarMode.THUMBNAIL_BAR_MODE_FLOATING
        private var selectionEnabled = true
        private var userInterfaceMode: UserInterfaceMode? = UserInterfaceMode.USER_INTERFACE_VIEW_MODE_AUTOMATIC
        private var tabBarEnabled = false
        private var title: String? = null
        /**
         * Has no initialiser, so each constructor must assign it; both constructor paths do, one
         * with an empty builder and one with a builder seeded from an existing configuration.
         */
        private var configuration: ViewerConfig.Builder
        private var searchConfiguration: SearchConfiguration? = null
        /**
         * Fixed when the Builder is made: computed from the Context in the first constructor and
         * taken unchanged from the source configuration in the copy constructors, with no setter
         * afterwards.
         */
        private var columnCount: Int

        /**
         * The Context is used only here to choose the column count and is not kept by the Builder.
         */
        constructor(context: Context?) {
            wn.a(context, "context")
            configuration = ViewerConfig.Builder()
            // Two columns on devices matched by the helper, one otherwise.
            columnCount =
                if (e8_2.f(context)) 2 else 1
        }

        /**
         * Copies every option, including the source's own initial page index and scroll offset, by
         * passing them on to the three-argument constructor.
         */
        constructor(c: PdfConfiguration) : this(c, c.initialPageIndex, c.initialScrollOffset)

        /**
         * Lets a caller copy a configuration while replacing only the initial page index and
         * scroll offset, for example reopening the same settings at another position; the Context
         * constructor is not run, so column count is not recomputed.
         */
        constructor(
            c: PdfConfiguration,
            initialPageIndex: Int,
            initialScrollOffset: Int
        ) {
            title = c.title
            settingsEnabled = c.settingsEnabled
            undoEnabled = c.undoEnabled
            historyEnabled = c.historyEnabled
            annotationEditingEnabled = c.annotationEditingEnabled
            formsEnabled = c.formsEnabled
            // The source's built ViewerConfig is wrapped in a new ViewerConfig.Builder, so the
            // delegating setters such as enableSearch or setOrientation keep working on the copy.
            configuration = ViewerConfig.Builder(c.configuration)
            outlineEnabled = c.outlineEnabled
            annotationListEnabled = c.annotationListEnabled
            pageSpacingEnabled = c.pageSpacingEnabled
            bookmarksEnabled = c.bookmarksEnabled
            fitWidth = c.fitWidth
            initialPage = c.initialPage
            enabledAnnotationTypes = c.enabledAnnotationTypes
            printingEnabled = c.printingEnabled
            pageSpacing = c.pageSpacing
            pageLabelsEnabled = c.pageLabelsEnabled
            autoHideEnabled = c.autoHideEnabled
            pageShadowEnabled = c.pageShadowEnabled
            searchConfiguration = c.searchConfiguration
            textSelectionEnabled = c.textSelectionEnabled
            columnCount = c.columnCount
            sidebarEnabled = c.sidebarEnabled
            enabledFeatures = c.enabledFeatures
            zoomEnabled = c.zoomEnabled
            doubleTapZoomEnabled = c.doubleTapZoomEnabled
            documentInfoEnabled = c.documentInfoEnabled
            pageNavigationEnabled = c.pageNavigationEnabled
            linkAnnotationsEnabled = c.linkAnnotationsEnabled
            tabBarHidingMode = c.tabBarHidingMode
            // These two come from the parameters, not from c, which is what separates this
            // constructor from a plain copy.
            this.initialPageIndex = initialPageIndex
            this.initialScrollOffset = initialScrollOffset
            thumbnailBarMode = c.thumbnailBarMode
            selectionEnabled = c.selectionEnabled
            userInterfaceMode = c.userInterfaceMode
            tabBarEnabled = c.tabBarEnabled
        }

        /**
         * @param tabBarHidingMode the [TabBarHidingMode] to use.
         */
        fun setTabBarHidingMode(tabBarHidingMode: TabBarHidingMode?): Builder {
            wn.a(tabBarHidingMode, "tabBarHidingMode", null)
            this.tabBarHidingMode = tabBarHidingMode
            return this
        }

        /** Disables annotation editing. */
        fun disableAnnotationEditing(): Builder {
            annotationEditingEnabled = false
            return this
        }

        /**
         * Disable forms.
         */
        fun disableForms(): Builder {
            formsEnabled = false
            return this
        }

        /**
         * Does not touch any field of this Builder; the effect appears only in the ViewerConfig
         * built inside build().
         */
        fun enableSearch(): Builder {
            configuration.enableSearch()
            return this
        }

        fun disableDocumentEditor(): Builder {
            configuration.disableDocumentEditor()
            return this
        }

        fun disableOutline(): Builder {
            outlineEnabled = false
            return this
        }

        /**
         * Like enableSearch, this only changes the wrapped ViewerConfig.Builder.
         */
        fun enableThumbnails(): Builder {
            configuration.enableThumbnails()
            return this
        }

        /** Disable printing.  */
        fun disablePrinting(): Builder {
            printingEnabled = false
            return this
        }

        /** Disable text selection capabilities.  */
        fun disableTextSelection(): Builder {
            textSelectionEnabled = false
            return this
        }

        /** Replaces the wrapped viewer configuration with a builder copied from [configuration]. */
        fun configuration(configuration: ViewerConfig?): Builder {
            wn.a(configuration, "configuration", null)
            this.configuration = ViewerConfig.Builder(configuration)
            return this
        }

        fun setBookmarks(tools: List<AnnotationTool>?): Builder {
            configuration.setEnabledAnnotationTypes(tools)
            return this
        }

        /** Disables zoom. */
        fun disableZoom(): Builder {
            zoomEnabled = false
            return this
        }

        /** Disables double-tap zoom. */
        fun disableDoubleTapZoom(): Builder {
            doubleTapZoomEnabled = false
            return this
        }

        /** Disables page navigation. */
        fun disablePageNavigation(): Builder {
            pageNavigationEnabled = false
            return this
        }

        /** Disables selection. */
        fun disableSelection(): Builder {
            selectionEnabled = false
            return this
        }

        /**
         * @param initialPage the initial page value.
         */
        fun setInitialPage(initialPage: Int): Builder {
            // No range check is made here; whatever Int is passed goes straight into the built
            // configuration.
            this.initialPage = initialPage
            return this
        }

        /**
         * Sets the page mode of the wrapped viewer configuration.
         *
         * @param mode the page mode.
         */
        fun setPageMode(mode: LineCapStyle?): Builder {
            wn.a(mode, "mode", null)
            configuration.setPageMode(mode)
            return this
        }

        /**
         * @param pageSpacing the space in pixels between pages.
         */
        fun setPageSpacing(pageSpacing: Int): Builder {
            // Stored as given, including zero or negative values; the separate pageSpacingEnabled
            // flag stays true because the Builder has no way to change it.
            this.pageSpacing = pageSpacing
            return this
        }

        /**
         * @param orientation the [Orientation] to use.
         */
        fun setOrientation(orientation: Orientation?): Builder {
            wn.a(orientation, "orientation", null)
            configuration.setOrientation(orientation)
            return this
        }

        /**
         * Sets the display mode of the wrapped viewer configuration.
         *
         * @param mode the display mode.
         */
        fun setScrollMode(mode: BorderStyle?): Builder {
            wn.a(mode, "mode", null)
            configuration.setDisplayMode(mode)
            return this
        }

        fun setScrollbars(enabled: Boolean): Builder {
            configuration.setCacheEnabled(enabled)
            return this
        }

        /**
         * @param enabledShareFeatures the share features to enable.
         */
        fun setToolbarItems(enabledShareFeatures: EnumSet<ShareFeature>?): Builder {
            configuration.setEnabledShareFeatures(enabledShareFeatures)
            return this
        }

        /**
         * @param pageShadowEnabled whether page shadows are enabled.
         */
        fun setPageShadow(pageShadowEnabled: Boolean): Builder {
            // The default is true, so calling this with false is the only way a context-based
            // Builder turns shadows off.
            this.pageShadowEnabled = pageShadowEnabled
            return this
        }

        /**
         * Sets the thumbnail bar mode used.
         *
         * @param thumbnailBarMode the [ThumbnailBarMode]
         */
        fun setThumbnailBarMode(thumbnailBarMode: ThumbnailBarMode?): Builder {
            wn.a(thumbnailBarMode, "thumbnailBarMode", null)
            this.thumbnailBarMode = thumbnailBarMode
            return this
        }

        /**
         * Sets the [UserInterfaceMode]
         *
         * @param userInterfaceMode the [UserInterfaceMode]
         */
        fun setUserInterfaceMode(userInterfaceMode: UserInterfaceMode?): Builder {
            wn.a(userInterfaceMode, "userInterfaceMode", null)
            this.userInterfaceMode = userInterfaceMode
            return this
        }

        /** Applies the given [ThemeMode].
         *
         * [ThemeMode.DEFAULT] also turns the forms setting of the viewer configuration off,
         * [ThemeMode.NIGHT] turns it on.
         *
         * @param mode the [ThemeMode]
         */
        fun theme(mode: ThemeMode?): Builder {

            // The theme is handed to the wrapped builder before the forms setting below, so both
            // changes land on the same ViewerConfig.Builder.
            wn.a(mode, "mode", null)

            configuration.setThemeMode(mode)

            // Any ThemeMode other than DEFAULT and NIGHT leaves the wrapped builder's forms
            // setting as it was. This forms setting lives in ViewerConfig and is separate from
            // this Builder's formsEnabled field, which only disableForms changes.
            if (mode == ThemeMode.DEFAULT) {
                configuration.setFormsEnabled(false)
            } else if (mode == ThemeMode.NIGHT) {
                configuration.setFormsEnabled(true)
            }

            return this
        }

        /** Sets whether pages fit to width. */
        fun fitWidth(fitToWidth: Boolean): Builder {
            // Unlike the disable methods, this setter can turn the option both on and off; it
            // starts as false.
            this.fitWidth = fitToWidth
            return this
        }

        /**
         * Builds the configuration specified.
         *
         * @return A [PdfConfiguration] with the specified options set.
         */
        fun build(): PdfConfiguration {
            // The wrapped builder is built first so that its result can be passed as one argument
            // below; calling build() twice builds it twice from the same wrapped builder.
            val builtConfiguration = configuration.build()
            // Arguments are positional and their order differs from the order of the abstract
            // properties, so each one must sit in the slot the PdfConfigurationValue constructor
            // expects. Most are Booleans, so swapping two of them still compiles and silently
            // exchanges those two options.
            return PdfConfigurationValue(
                initialPage,
                initialPageIndex,
                initialScrollOffset,
                columnCount,
                pageSpacing,
                builtConfiguration,
                tabBarHidingMode,
                thumbnailBarMode,
                userInterfaceMode,
                searchConfiguration,
                title,
                enabledFeatures,
                enabledAnnotationTypes,
                fitWidth,
                pageNavigationEnabled,
                linkAnnotationsEnabled,
                documentInfoEnabled,
                zoomEnabled,
                doubleTapZoomEnabled,
                selectionEnabled,
                outlineEnabled,
                textSelectionEnabled,
                sidebarEnabled,
                pageLabelsEnabled,
                bookmarksEnabled,
                settingsEnabled,
                undoEnabled,
                printingEnabled,
                formsEnabled,
                annotationEditingEnabled,
                annotationListEnabled,
                pageSpacingEnabled,
                historyEnabled,
                tabBarEnabled,
                pageShadowEnabled,
                autoHideEnabled
            )
        }
    }

    /**
     * The default set is a public mutable field shared by all callers; the Builder copies it
     * rather than holding it, so per-builder changes do not reach it.
     */
    companion object {
        /** All annotation types except the ones removed below. */
        @JvmField
        val defaultAnnotationTypes: EnumSet<AnnotationType> = EnumSet.allOf(AnnotationType::class.java).apply {
            // These removals run once, when the companion is first initialised, and they shape the
            // starting annotation types of every context-based Builder made afterwards.
            remove(AnnotationType.LINK)
            remove(AnnotationType.CARET)
            remove(AnnotationType.RICHMEDIA)
            remove(AnnotationType.SCREEN)
            remove(AnnotationType.POPUP)
            remove(AnnotationType.WATERMARK)
            remove(AnnotationType.TRAPNET)
            remove(AnnotationType.TYPE3D)
        }
    }
}
