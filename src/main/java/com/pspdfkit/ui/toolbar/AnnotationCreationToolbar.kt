/*
 * Turns the annotation tools that an AnnotationCreationController permits into toolbar menu items,
 * and sends item clicks back to that controller as tool changes, undo or redo, or inspector
 * toggling. bindController registers the toolbar as a listener on the controller's
 * AnnotationManager and, when forms saving is enabled, on the fragment's UndoManager, then builds
 * the menu; unbindController removes those registrations. Building the menu fills an item-to-tool
 * map and a set of style-indicator ids. Click handling, selection and style updates all look up
 * that shared state. Manager and undo-history callbacks then refresh the selection, the inspector
 * icon, the style swatches and the undo/redo enabled state.
 */
package com.pspdfkit.ui.toolbar

import annotations.AnnotationKind
import annotationtools.AnnotationCreationController
import annotationtools.AnnotationToolVariant
import annotationtools.AnnotationType
import manager.AnnotationManager
import undo.UndoHistoryChangeListener
import undo.UndoManager
import android.content.Context
import android.util.Pair
import android.util.SparseArray
import android.view.View
import app.inspector.state.ViewerConfig
import drawables.DrawableUtils
import app.ids2.DefaultResources
import app.ids2.ResourceIds
import res.Strings
import app.ids2.Styles
import app.ids2.ViewIds
import com.pspdfkit.internal.Analytics
import com.pspdfkit.internal.ColorIcons
import com.pspdfkit.internal.DeviceUtils
import com.pspdfkit.internal.FeatureChecker
import com.pspdfkit.internal.LicenseFeature
import com.pspdfkit.internal.LocalizationUtils
import com.pspdfkit.internal.MeasurementGroupingRule
import com.pspdfkit.internal.Preconditions
import com.pspdfkit.internal.UndoRedoDrawable
import com.pspdfkit.internal.jni.NativeLicenseFeatures
import com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout.LayoutParams.Position
import com.pspdfkit.ui.toolbar.grouping.presets.AnnotationCreationGroupingRule
import toolbarprefs.ToolbarPositionResolver
import java.util.EnumSet

/**
 * Annotation creation toolbar.
 *
 * This toolbar allows for creating annotations. It is compatible with the [AnnotationCreationController].
 * The [AnnotationCreationController] needs to be bound via [bindController] before menu clicks can be handled.
 */
open class AnnotationCreationToolbar : ContextualToolbar<AnnotationCreationController>,
    AnnotationManager.AnnotationCreationModeSettingsListener,
    AnnotationManager.AnnotationCreationModeListener, UndoHistoryChangeListener {

    /**
     * Mapper from toolbar menu items to annotation tools.
     */
    interface ItemToAnnotationToolMapper{
    }

    /**
     * Combined undo/redo drawable shown on the undo/redo group; assigned while the undo/redo items
     * are built, and switched per action by updateUndoRedoState.
     */
    private var undoRedoIcon: UndoRedoDrawable? = null
    /**
     * Non-null only between bindController and unbindController; isControllerBound reports it, and
     * most update methods return early while it is null.
     */
    var controller: AnnotationCreationController? = null
        private set
    /**
     * Set only when the bound fragment's configuration has forms saving enabled; while null,
     * updateUndoRedoState does nothing and undo/redo clicks are ignored.
     */
    private var undoManager: UndoManager? = null
    /**
     * Icon colors read from the theme in initialize, with the defaults used when the attributes
     * are absent; passed to every menu item created here.
     */
    private var iconColor: Int = 0
    private var activatedIconColor: Int = 0
    /**
     * Drawable resource ids for the undo and redo icons, taken from the theme or from
     * DefaultResources.
     */
    private var undoIconResId: Int = 0

    private var redoIconResId: Int = 0

    /**
     * Keyed by menu item id and filled only in createMenuItems, for tools whose drawable resolved;
     * entries are never removed, so a later rebuild overwrites entries with the same id.
     */
    private val itemToolMap = SparseArray<Pair<AnnotationType, AnnotationToolVariant>>()
    /**
     * Ids of tool items that show a color/thickness swatch; filled alongside itemToolMap.
     */
    private val styleIndicatorIds = HashSet<Int>()

    /**
     * initialize runs after the superclass constructor, so theme colors, layout params and the
     * grouping rule are set before any controller is bound.
     */
    constructor(context: Context) : super(context) {
        initialize(context)
    }

    /**
     * Unbinding first detaches any previously bound controller and undo manager. The controller
     * must be assigned before createMenuItems, which reads its configuration. observeUndoManager
     * must run before addUndoRedoItems, so that its updateUndoRedoState call sees the undo
     * manager. updateMenu(true) also returns early without a controller.
     */
    open fun bindController(controller: AnnotationCreationController) {
        unbindController()

        this.controller = controller
        controller.annotationManager.addOnAnnotationCreationModeSettingsChangeListener(this)
        controller.annotationManager.addOnAnnotationCreationModeChangeListener(this)
        observeUndoManager(controller)

        val featureChecker = Analytics.featureChecker()
        val configuration = controller.configuration
        val isMeasurementToolsEnabled: Boolean
        // Measurement grouping needs both the licensed feature and selection handles enabled in
        // the configuration; the check holds the lock on the shared feature checker.
        synchronized(featureChecker) {
            isMeasurementToolsEnabled = featureChecker
                .isFeatureEnabled(NativeLicenseFeatures.MEASUREMENT_TOOLS) && configuration.isSelectionHandlesEnabled
        }

        if (isMeasurementToolsEnabled) {
            // Replaces the grouping rule installed in initialize.
            setMenuItemGroupingRule(MeasurementGroupingRule(context, EnumSet.of(LicenseFeature.MEASUREMENT_TOOLS)))
        }
        setMenuItems(createMenuItems())
        updateMenu(true)
    }

    /**
     * Does nothing when no controller is bound. Inside apply, the receiver is the controller, so
     * the toolbar must be named with a qualified this when removing the listeners.
     */
    open fun unbindController() {
        controller?.apply {
            annotationManager.removeOnAnnotationCreationModeSettingsChangeListener(this@AnnotationCreationToolbar)
            annotationManager.removeOnAnnotationCreationModeChangeListener(this@AnnotationCreationToolbar)
            this@AnnotationCreationToolbar.controller = null
            unregisterUndoManager()
        }
    }

    override fun getUseAlternateBackground(): Boolean {
        return true
    }

    /**
     * A color or thickness change recolors the inspector icon and the swatch of the active tool's
     * item.
     */
    override fun onAnnotationCreationModeSettingsChange(controller: AnnotationCreationController) {
        updateInspectorItem()
        updateStyleIndicators()
    }

    override fun onEnterAnnotationCreationMode(controller: AnnotationCreationController) {
        // No-op.
    }

    /**
     * A tool change only refreshes state and styles; passing false skips refreshMenuItems.
     */
    override fun onChangeAnnotationCreationMode(controller: AnnotationCreationController) {
        updateMenu(false)
    }

    override fun onExitAnnotationCreationMode(controller: AnnotationCreationController) {
        // No-op.
    }

    /**
     * For each grouped item that maps to a tool, or has a submenu descendant that does, picks the
     * submenu's default entry by the user's preferred tool order. Style refresh is posted to the
     * next animation frame and applied to the grouped items as they stand then.
     */
    override fun onGroupedMenuItems(groupedMenuItems: List<ToolbarMenuItem>): List<ToolbarMenuItem> {
        val preferredTools = ToolbarPositionResolver.from(context).preferredTools
        for (menuItem in groupedMenuItems) {
            if (isItemOrChildSelected(menuItem.id, groupedMenuItems)) {
                selectDefaultSubmenuItem(preferredTools, menuItem)
            }
        }
        postOnAnimation { refreshItemStyles() }
        return groupedMenuItems
    }

    override fun onUndoHistoryChange(manager: UndoManager) {
        updateUndoRedoState()
    }

    override fun isControllerBound(): Boolean {
        return controller != null
    }

    open fun setItemToAnnotationToolMapper(mapper: ItemToAnnotationToolMapper?) {
        // Not used.
    }

    /**
     * Fails the state check when no controller is bound.
     */
    override fun onMenuItemClick(item: ToolbarMenuItem) {
        Preconditions.checkState(
                "Controller must be bind to the AnnotationCreationToolbar before menu clicks can be handled.",
                controller != null
        )
        val controller = this.controller

        // Captured before item is replaced by its default-selected child, because the flag belongs
        // to the item that was actually clicked.
        val itemWasDefaultSelected = item.wasDefaultSelected()
        @Suppress("NAME_SHADOWING")
        val item = item.defaultSelectedMenuItem ?: item

        if (item.isEnabled.not()) {
            // Skip all navigation to disabled items.
            return
        }
        // Checked in order: inspector, close, undo (either the undo item or the whole undo/redo
        // group), redo, then tool items. An id with no tool pair is ignored.
        if (item.id == ViewIds.inspectorItem) {
            controller!!.toggleAnnotationInspector()
        } else if (item === closeItem) {
            controller!!.exitActiveMode()
        } else if (item.id == ViewIds.undoItem || item.id == ViewIds.undoRedoGroup) {
            undoManager?.takeIf { it.canUndo() }?.undo()
        } else if (item.id == ViewIds.redoItem) {
            undoManager?.takeIf { it.canRedo() }?.redo()
        } else {
            getToolPair(item.id)?.let {
                var annotationTool = it.first
                var annotationToolVariant = it.second
                // Tool toggling: clicking the item of the already active tool and variant, when it
                // was default-selected, sets the tool to NONE with the default variant, which
                // leaves creation mode. When both the active tool and the clicked tool are NONE,
                // no change is requested.
                if (controller!!.activeAnnotationTool != AnnotationType.NONE || annotationTool != AnnotationType.NONE) {
                    if (annotationTool == controller.activeAnnotationTool &&
                            annotationToolVariant == controller.activeAnnotationToolVariant &&
                            itemWasDefaultSelected) {
                        annotationTool = AnnotationType.NONE
                    }
                    if (annotationTool == AnnotationType.NONE) {
                        annotationToolVariant = AnnotationToolVariant.defaultVariant()
                    }
                    controller.changeAnnotationCreationMode(annotationTool, annotationToolVariant)
                }
            }
        }
    }

    /**
     * The inspector item starts invisible until updateInspectorItem decides to show it. Tinting is
     * off because its icon is a color swatch built from the two icon colors.
     */
    private fun addInspectorItem(context: Context, items: MutableList<ToolbarMenuItem>) {
        ToolbarMenuItem.create(
            context, ViewIds.inspectorItem, ColorIcons.createColorIcon(context, iconColor, activatedIconColor),
            LocalizationUtils.getString(context, Strings.inspectorItemTitle, null),
            iconColor, activatedIconColor, ToolbarMenuItem.Side.END, false
        ).apply {
            setTintingEnabled(false)
            visibility = View.INVISIBLE
            items.add(this)
        }
    }

    /**
     * Adds nothing when a configuration is given and forms saving is disabled. Otherwise it adds a
     * standalone undo item, then the optional redo item, then a group whose shown item is a second
     * undo-id item carrying the combined drawable. All of these sit on the END side.
     */
    private fun addUndoRedoItems(context: Context, config: ViewerConfig?, items: MutableList<ToolbarMenuItem>) {
        if (config == null || config.isFormsSaveEnabled) {
            val undoButton = ToolbarMenuItem.create(context, ViewIds.undoItem, DrawableUtils.getDrawable(context, undoIconResId),
                    LocalizationUtils.getString(context, Strings.undoItemTitle, null), iconColor, activatedIconColor, ToolbarMenuItem.Side.END, false)
            undoButton.setUseAlternateBackground(getUseAlternateBackground())
            items.add(undoButton)

            // A separate redo item is only added when the configuration allows redo.
            if (config == null || config.isReadOnly) {
                items.add(ToolbarMenuItem.create(context, ViewIds.redoItem, DrawableUtils.getDrawable(context, redoIconResId),
                        LocalizationUtils.getString(context, Strings.redoItemTitle, null), iconColor, activatedIconColor, ToolbarMenuItem.Side.END, false))
            }

            val undoIcon = UndoRedoDrawable(context, config == null || config.isFormsSaveEnabled, config == null || config.isReadOnly, undoIconResId, redoIconResId)
            undoRedoIcon = undoIcon
            val successor = ToolbarMenuItem.create(context, ViewIds.undoItem,
                    undoIcon, LocalizationUtils.getString(context, Strings.undoItemTitle, null), iconColor, activatedIconColor, ToolbarMenuItem.Side.END, false)
            successor.setUseAlternateBackground(getUseAlternateBackground())
            // The group neither opens its submenu on click nor closes it on child clicks;
            // onMenuItemClick treats a click on the group as undo.
            val undoRedoGroup = ToolbarMenuItem.createSubmenu(ViewIds.undoRedoGroup, ToolbarMenuItem.Side.END, false, ArrayList(), successor)
            undoRedoGroup.setOpenSubmenuOnClick(false)
            undoRedoGroup.setCloseSubmenuOnItemClick(false)
            undoRedoGroup.setUseAlternateBackground(getUseAlternateBackground())
            items.add(undoRedoGroup)
            // In bindController the undo manager is already observed at this point, so the fresh
            // items get correct enabled states immediately.
            updateUndoRedoState()
        }
    }

    /**
     * Returns when unbound. A menu rebuild (modeChanged, used on bind) happens after selection is
     * updated and before styles are applied to the grouped items.
     */
    private fun updateMenu(modeChanged: Boolean) {
        if (controller == null) {
            return
        }
        updateUndoRedoState()
        updateInspectorItem()
        updateActiveTool()
        if (modeChanged) {
            refreshMenuItems()
        }
        updateItemStyles(groupedMenuItems)
    }

    /**
     * Registers only when the fragment's configuration enables forms saving; otherwise undoManager
     * stays null.
     */
    private fun observeUndoManager(controller: AnnotationCreationController) {
        val fragment = controller.fragment
        if (fragment.configuration.isFormsSaveEnabled) {
            undoManager = fragment.undoManager
            undoManager!!.addOnUndoHistoryChangeListener(this)
        }
    }

    /**
     * Builds the toolbar's menu items from the available annotation tools, followed by the undo/redo and inspector items.
     *
     * @return The menu items of the [AnnotationCreationToolbar]
     */
    private fun createMenuItems(): List<ToolbarMenuItem> {
        // Tool items follow the declaration order of AnnotationToolbarItem on the START side. A
        // tool is skipped when isToolAvailable rejects it or its drawable does not resolve, and
        // skipped tools get no map entry. A theme attribute can override each tool's default
        // drawable. Undo/redo and inspector items are appended last.
        val context = context

        // Reapplies the icon color to the close item before the items are rebuilt.
        closeItem.setIconColor(iconColor)

        val featureChecker = Analytics.featureChecker()
        val configuration = controller?.configuration

        val items: MutableList<ToolbarMenuItem> = ArrayList(20)
        val typedArray = context.theme.obtainStyledAttributes(null, styleableAttrs, defaultStyleRes, 0)

        for (button in AnnotationToolbarItem.values()) {
            if (isToolAvailable(configuration, featureChecker, button)) {
                val drawable = DrawableUtils.getDrawable(context, typedArray.getResourceId(
                        button.styleableId, button.drawableId
                ))
                if (drawable != null) {
                    items.add(ToolbarMenuItem.create(
                            context, button.id, drawable, getItemTitle(context, button),
                            iconColor, activatedIconColor, ToolbarMenuItem.Side.START, true))
                    itemToolMap.put(button.id, Pair(button.annotationTool, button.annotationToolVariant))
                    if (button.isStyleIndicatorEnabled) {
                        styleIndicatorIds.add(button.id)
                    }
                }
            }
        }

        // The styled attributes are released only after every tool drawable has been resolved from
        // them.
        typedArray.recycle()
        addUndoRedoItems(context, configuration, items)
        addInspectorItem(context, items)

        return items
    }

    private fun getToolPair(id: Int): Pair<AnnotationType, AnnotationToolVariant>? {
        return itemToolMap.get(id)
    }

    /**
     * Linear scan over the map. It returns the first id whose tool pair equals the given one and
     * whose item is currently present in the toolbar, or null.
     */
    private fun findItemId(toolPair: Pair<AnnotationType, AnnotationToolVariant>): Int? {
        return (0 until itemToolMap.size()).firstNotNullOfOrNull {
            val id = itemToolMap.keyAt(it)
            if (itemToolMap.get(id) == toolPair && getMenuItem(id) != null) id else null
        }
    }

    private fun getItemTitle(context: Context, button: AnnotationToolbarItem): String {
        return LocalizationUtils.getString(context, button.stringId, null)
    }

    /**
     * Submenus are styled first. A group then shows the swatch of its default-selected child,
     * using preference color and thickness for that child's tool and variant. Items with no
     * swatch-enabled tool have their style cleared. Returns when unbound.
     */
    private fun updateItemStyles(items: List<ToolbarMenuItem>) {
        val controller = controller ?: return
        for (menuItem in items) {
            if (menuItem.hasSubMenu()) {
                updateItemStyles(menuItem.subMenuItems)
            }

            val toolPair = when {
                menuItem.hasSubMenu() -> menuItem.defaultSelectedMenuItem?.takeIf { isStyleIndicatorShown(it.id) }?.let { getToolPair(it.id) }
                isStyleIndicatorShown(menuItem.id) -> getToolPair(menuItem.id)
                else -> null
            }
            if (toolPair != null) {
                val preferences = controller.annotationPreferences
                menuItem.updateStyle(preferences.getColor(toolPair.first, toolPair.second),
                        preferences.getThickness(toolPair.first, toolPair.second))
            } else {
                menuItem.clearStyle()
            }
        }
    }

    /**
     * True when the id itself maps to a tool. Otherwise it searches the item's submenu
     * recursively, looking each child up in that submenu's list.
     */
    private fun isItemOrChildSelected(id: Int, items: List<ToolbarMenuItem>): Boolean {
        if (getToolPair(id) != null) {
            return true
        }
        val item = findMenuItem(id, items)
        var selected = false
        if (item != null && item.hasSubMenu() && item.subMenuItems != null) {
            for (childItem in item.subMenuItems) {
                selected = selected || isItemOrChildSelected(childItem.id, item.subMenuItems)
            }
        }
        return selected
    }

    private fun isStyleIndicatorShown(id: Int): Boolean {
        return styleIndicatorIds.contains(id)
    }

    private fun refreshItemStyles() {
        updateItemStyles(groupedMenuItems)
    }

    /**
     * Example: with a preferred order [A, B, C] and submenu items for C and B, B wins because
     * index 1 < 2. When no submenu item is in the list, an existing default is kept, or else the
     * first submenu item becomes the default.
     */
    private fun selectDefaultSubmenuItem(preferredQuickSet: List<Pair<AnnotationType, AnnotationToolVariant>>, menuItem: ToolbarMenuItem) {
        // We want the group to be displayed with an item that is the closest to "the top" of the quick set.
        val mSubmenuItemList: List<ToolbarMenuItem>? = menuItem.subMenuItems
        if (mSubmenuItemList.isNullOrEmpty()) {
            return
        }

        var mostPreferredItem: ToolbarMenuItem? = null
        var mostPreferredIndex = Int.MAX_VALUE

        for (toolbarMenuItem in mSubmenuItemList) {
            val preferredIndex = preferredQuickSet.indexOf(getToolPair(toolbarMenuItem.id))
            if (preferredIndex != -1 && preferredIndex < mostPreferredIndex) {
                mostPreferredItem = toolbarMenuItem
                mostPreferredIndex = preferredIndex
            }
        }

        if (mostPreferredItem != null) {
            menuItem.defaultSelectedMenuItem = mostPreferredItem
        } else if (menuItem.defaultSelectedMenuItem == null) {
            menuItem.defaultSelectedMenuItem = mSubmenuItemList[0]
        }
    }

    /**
     * With no configuration every tool counts as available. The eraser additionally needs the INK
     * annotation kind, besides the ERASER type.
     */
    private fun isToolAvailable(configuration: ViewerConfig?, featureChecker: FeatureChecker,
                                item: AnnotationToolbarItem): Boolean {
        if (item == AnnotationToolbarItem.ERASER_ITEM) {
            return (configuration == null || (
                        featureChecker.isAnnotationKindSupported(configuration, AnnotationKind.INK) &&
                        featureChecker.isAnnotationTypeSupported(configuration, AnnotationType.ERASER)))
        } else {
            return (configuration == null ||
                    featureChecker.isAnnotationTypeSupported(configuration, item.annotationTool))
        }
    }

    /**
     * Removes this toolbar as a history listener and clears the field; does nothing when no undo
     * manager is held.
     */
    private fun unregisterUndoManager() {
        undoManager?.apply {
            removeOnUndoHistoryChangeListener(this@AnnotationCreationToolbar)
            undoManager = null
        }
    }

    /**
     * Selects the menu item of the controller's active annotation tool, or clears the selection when no tool is active.
     */
    private fun updateActiveTool() {
        // Returns when unbound or when the tool or variant is null. When the active tool has no
        // item present, the current selection is left unchanged.
        val controller = controller ?: return
        val newTool = controller.activeAnnotationTool
        val newVariant = controller.activeAnnotationToolVariant
        if (newTool == null || newVariant == null) {
            return
        }
        if (newTool == AnnotationType.NONE) {
            clearSelection()
        } else {
            val id = findItemId(Pair(newTool, newVariant))
            val item = id?.let { getMenuItem(id) }
            if (item != null) {
                selectMenuItem(item)
            }
        }
    }

    /**
     * The icon is rebuilt with the controller's current color only while the picker should show.
     * INVISIBLE, unlike GONE, keeps the item's space in the layout.
     */
    private fun updateInspectorItem() {
        val controller = controller ?: return
        val shouldDisplayInspector = controller.shouldDisplayPicker()

        getMenuItem(ViewIds.inspectorItem)?.takeIf { shouldDisplayInspector }?.apply {
            setIcon(ColorIcons.createColorIcon(this@AnnotationCreationToolbar.context, iconColor, controller.color))
        }

        setItemVisibility(ViewIds.inspectorItem, if (shouldDisplayInspector) View.VISIBLE else View.INVISIBLE)
    }

    /**
     * Finds the item of the active tool, plus any grouped item whose default-selected child is
     * that item. Both receive the controller's current color and thickness, or have their style
     * cleared when the tool has no swatch. Returns when the active tool has no item.
     */
    private fun updateStyleIndicators() {
        val controller = controller ?: return
        val newTool = controller.activeAnnotationTool
        val newVariant = controller.activeAnnotationToolVariant
        if (newTool == null || newVariant == null) {
            return
        }

        val toolId = findItemId(Pair(newTool, newVariant)) ?: return
        var groupId: Int? = null
        getGroupedMenuItems().forEach {
            it.defaultSelectedMenuItem?.also { defaultSelected ->
                if (defaultSelected.id == toolId) {
                    groupId = it.id
                }
            }
        }
        val menuItem: ToolbarMenuItem? = getMenuItem(toolId)
        var groupItem: ToolbarMenuItem? = groupId?.let { getMenuItem(it) }

        if (isStyleIndicatorShown(toolId)) {
            val color = controller.color
            val thickness: Float = controller.thickness

            menuItem?.updateStyle(color, thickness)
            groupItem?.updateStyle(color, thickness)
        } else {
            menuItem?.clearStyle()
            groupItem?.clearStyle()
        }
    }

    /**
     * Example: canUndo false and canRedo true with redo allowed keeps the group enabled, while the
     * undo item is disabled. This relies on undoRedoIcon having been assigned by addUndoRedoItems.
     */
    private fun updateUndoRedoState() {
        // Return early if undo manager is not initialized.
        val undoManager = undoManager ?: return

        // Check if undo and redo are allowed according to configuration.
        val config = controller?.configuration
        val isUndoAllowed = config == null || config.isFormsSaveEnabled
        val isRedoAllowed = config == null || config.isReadOnly

        // Get the current state of undo and redo actions.
        val canUndo: Boolean = undoManager.canUndo()
        val canRedo: Boolean = undoManager.canRedo()

        // Enable or disable the undo/redo group based on whether undo or redo actions are available.
        setItemEnabled(ViewIds.undoRedoGroup, (isUndoAllowed && canUndo) || (isRedoAllowed && canRedo))

        // Set the enabled state of the undo menu item.
        setItemEnabled(ViewIds.undoItem, canUndo)

        // Set the enabled state of the redo menu item.
        setItemEnabled(ViewIds.redoItem, canRedo)

        // Update the state of the undo and redo icons.
        undoRedoIcon!!.setUndoEnabled(canUndo)
        undoRedoIcon!!.setRedoEnabled(canRedo)
    }

    /**
     * Initializes the annotation creation toolbar: reads the toolbar's styling attributes (icon colors and
     * undo/redo icons), sets up the close item and drag button colors, makes the toolbar draggable, and
     * applies its layout position and menu item grouping rule. The default position depends on the
     * available screen width.
     *
     * @param context  The context used to read the toolbar's styling attributes.
     */
    private fun initialize(context: Context) {
        // Uses the same styleable attributes and default style as createMenuItems.
        id = ViewIds.annotationCreationToolbar
        val typedArray = context.theme.obtainStyledAttributes(null, styleableAttrs, defaultStyleRes, 0)
        iconColor = typedArray.getColor(ResourceIds.ICON_COLOR_INDEX, defaultIconsColor)
        activatedIconColor = typedArray.getColor(ResourceIds.ACTIVATED_ICON_COLOR_INDEX, defaultIconsColorActivated)
        undoIconResId = typedArray.getResourceId(ResourceIds.UNDO_ICON_INDEX, DefaultResources.DEFAULT_UNDO_ICON)
        redoIconResId = typedArray.getResourceId(ResourceIds.REDO_ICON_INDEX, DefaultResources.DEFAULT_REDO_ICON)
        typedArray.recycle()

        closeItem.setIconColor(iconColor)
        setDragButtonColor(iconColor)
        setDraggable(true)
        // Starts at LEFT when DeviceUtils reports a width of at least 540, else TOP. The resolver
        // may replace that with a stored position, and every position is allowed for dragging.
        val initialPosition = if (DeviceUtils.isWidthAtLeast(getContext(), 540)) Position.LEFT else Position.TOP
        val position = ToolbarPositionResolver.from(getContext()).resolvePosition(this, initialPosition)
        layoutParams = ToolbarCoordinatorLayout.LayoutParams(position, EnumSet.allOf(Position::class.java))
        setMenuItemGroupingRule(AnnotationCreationGroupingRule(getContext()))
        setUseBackButtonForCloseWhenHorizontal(false)
    }

    /**
     * Theme attribute array and default style shared by initialize and createMenuItems.
     */
    companion object{
        private val styleableAttrs: IntArray = ResourceIds.ANNOTATION_CREATION_TOOLBAR_STYLEABLE
        private val defaultStyleRes: Int = Styles.ANNOTATION_CREATION_TOOLBAR
    }
}
