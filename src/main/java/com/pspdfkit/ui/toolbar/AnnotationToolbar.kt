/*
 * Shows a contextual toolbar of actions for the annotation selected in an
 * AnnotationEditingController, and rebuilds its items when a controller attaches or the editing
 * mode changes. attachToController registers the toolbar as an annotation listener and an
 * editing-mode listener, and also as an undo-history listener when undo is enabled;
 * detachController removes these and dismisses any open inspector. rebuildMenu asks buildMenuItems
 * for a fresh item list, which depends on annotation type, license, enabled share features and
 * document permissions, then sets enabled and visible states and the undo/redo visibility. Clicks
 * reach onMenuItemClicked, which picks an action by view id and sends it to the controller, the
 * undo manager or the paste manager.
 */
package com.pspdfkit.ui.toolbar

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.view.View
import annotations.AbstractAnnotation
import annotations.AnnotationProvider
import annotations.AnnotationType
import annotations.CategoryPart
import annotations.FileAttachmentAnnotation
import annotations.SoundAnnotation
import annotations.StampAnnotation
import com.pspdfkit.document.DocumentPermissions
import com.pspdfkit.document.sharing.SharingUtils
import com.pspdfkit.internal.Analytics
import com.pspdfkit.internal.AnnotationInspectorController
import com.pspdfkit.internal.AnnotationUtils
import com.pspdfkit.internal.ClipboardPolicy
import com.pspdfkit.internal.IconUtils
import com.pspdfkit.internal.LicenseFeatures
import com.pspdfkit.internal.LocalizationUtils
import com.pspdfkit.internal.PasteManager
import com.pspdfkit.internal.StampUtils
import com.pspdfkit.internal.UndoRedoSubmenu
import com.pspdfkit.internal.jni.NativeLicenseFeatures
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.toolbar.grouping.presets.AnnotationToolbarGroupingRule
import app.inspector.state.ViewerConfig
import controllers.AnnotationEditingController
import h.a_2
import managers.AnnotationManager
import properties.AnnotationPropertyName
import replies.AnnotationReplyFeatures
import res.Attrs
import app.ids2.DefaultResources
import res.StringIds
import app.ids2.Styles
import app.ids2.ViewIds
import sharing.ShareFeature
import undo.UndoHistoryChangeListener
import undo.UndoManager
import java.util.ArrayList

/**
 * Toolbar that displays annotation editing options for the currently selected annotation.
 */
open class AnnotationToolbar(context: Context) : ContextualToolbar<AnnotationEditingController>(context), AnnotationProvider.AnnotationListener, AnnotationManager.AnnotationEditingModeListener, UndoHistoryChangeListener {
    /**
     * Drawable resource ids that readStyleAttributes reads from the theme; each falls back to a
     * default resource when the theme leaves its attribute unset.
     */
    private var noteIcon = 0
    private var deleteIcon = 0
    private var addCommentIcon = 0
    private var commentIcon = 0
    private var instantCommentIcon = 0
    private var cutIcon = 0
    private var copyIcon = 0
    private var undoIcon = 0
    private var redoIcon = 0
    private var playAudioIcon = 0
    private var recordAudioIcon = 0

    /**
     * Normal tint passed to every created item; also used for the drag button.
     */
    private var iconColor = 0

    /**
     * Activated tint passed to every created item; it also fills the picker's colour icon at build
     * time until updateMenuItemStates repaints it with the annotation's own colour.
     */
    private var iconColorActivated = 0

    /**
     * Set by attachToController or an editing-mode change and cleared by detachController; nearly
     * every check reads the selection through it and treats null as "show nothing".
     */
    var controller: AnnotationEditingController? = null
        private set
    /**
     * Inspector opened by a share click; kept so detachController can dismiss it.
     */
    private var activeTask: AnnotationInspectorController? = null
    /**
     * Non-null only while attached and only when the fragment configuration enables undo;
     * updateUndoRedoItems returns at once while it is null.
     */
    private var undoManager: UndoManager? = null
    /**
     * Submenu created by addUndoRedoMenuItems; updateUndoRedoItems sets its undo and redo enabled
     * states from the manager's canUndo and canRedo.
     */
    private var undoRedoButtons: UndoRedoSubmenu? = null

    /**
     * Runs after the property initializers above, so the theme values replace the zero defaults
     * before any item is built.
     */
    init {
        initialize(context)
    }

    /**
     * Returns false with no controller; otherwise checks the set of share features enabled in the
     * fragment configuration.
     */
    private fun hasAvailableShareFeature(feature: ShareFeature): Boolean {
        if (controller == null) {
            return false
        }
        return controller!!.fragment.configuration.enabledShareFeatures.contains(feature)
    }

    private fun shouldDisplayShareButton(): Boolean {
        // True if any of four share paths applies: text contents of a free text or note
        // annotation, an embedded file resource, a stamp image, or sound data. It sets the share
        // item's enabled state and decides whether a share click opens the inspector.
        return canBeConsideredShared() || canBeShared() || canBeConsideredForImageSharing() || canBeConsideredForSoundSharing()
    }

    private fun canBeConsideredForSoundSharing(): Boolean {
        // Requires the sound share feature and extract permission before the type check; the cast
        // below holds only because the type was just checked to be SOUND.
        if (isPlayAudioButtonAvailable() && hasReadPermission()) {
            if (controller == null || controller!!.currentlySelectedAnnotation == null || controller!!.currentlySelectedAnnotation!!.annotationType != AnnotationType.SOUND) {
                return false
            }
            val selectedAnnotation: SoundAnnotation = controller!!.currentlySelectedAnnotation as SoundAnnotation
            return SharingUtils.canShareSoundAnnotation(selectedAnnotation)
        }
        return false
    }

    private fun canBeShared(): Boolean {
        // A file attachment counts only when its share feature, extract permission and a non-null
        // resource are all present, so one with no resource is not sharable here.
        if (shouldDisplayShowShareFileAnnotationButton() && hasReadPermission()) {
            if (controller != null && controller!!.currentlySelectedAnnotation != null &&
                    controller!!.currentlySelectedAnnotation!!.annotationType == AnnotationType.FILE &&
                    (controller!!.currentlySelectedAnnotation as FileAttachmentAnnotation).resource != null) {
                return true
            }
        }
        return false
    }

    private fun shouldDisplayShareOption(): Boolean {
        // A stamp counts for image sharing only when it carries an image XObject. The safe call
        // and && make the later !! dereferences run only after the null check has passed.
        return hasAvailableShareFeature(ShareFeature.IMAGE_SHARING) && (controller?.currentlySelectedAnnotation != null &&
                controller!!.currentlySelectedAnnotation!!.annotationType == AnnotationType.STAMP &&
                (controller!!.currentlySelectedAnnotation!! as StampAnnotation).hasImageXObject())
    }

    private fun canBeConsideredShared(): Boolean {
        // Needs non-empty contents, so a free text or note annotation with null or "" contents
        // does not count even when its share feature is on.
        return shouldDisplayShowComments() && hasReadPermission() &&
                controller != null && controller!!.currentlySelectedAnnotation != null &&
                !TextUtils.isEmpty(controller!!.currentlySelectedAnnotation!!.contents)
    }

    private fun canBeConsideredForImageSharing(): Boolean {
        // Image sharing needs extract permission as well as the stamp conditions.
        return shouldDisplayShareOption() && hasReadPermission()
    }

    private fun hasReadPermission(): Boolean {
        // EXTRACT permission on the loaded document gates every share path; false when there is no
        // controller or no document.
        return controller != null && controller!!.fragment.document != null &&
                controller!!.fragment.document.permissions.contains(DocumentPermissions.EXTRACT)
    }

    private fun shouldDisplayShowShareFileAnnotationButton(): Boolean {
        // Checks only the feature and the FILE type, not the resource or the permission;
        // canBeShared adds those.
        return hasAvailableShareFeature(ShareFeature.EMBEDDED_FILE_SHARING) && controller != null && controller!!.currentlySelectedAnnotation != null &&
                controller!!.currentlySelectedAnnotation!!.annotationType == AnnotationType.FILE
    }

    private fun shouldDisplaySoundAnnotationNoteEditorButton(fragment: PdfFragment, annotation: AbstractAnnotation): Boolean {
        // Looked up once and required by both branches below.
        val propertySupported: Boolean = fragment.annotationConfiguration.isAnnotationPropertySupported(annotation.annotationType, AnnotationPropertyName.ANNOTATION_NOTE)
        // Types that support notes get the button whenever the configuration supports the note
        // property.
        if (AnnotationUtils.supportsNotes(annotation) && propertySupported) {
            return true
        }
        // Free text annotations only get the note button when replies are licensed and enabled.
        if (annotation.annotationType == AnnotationType.FREETEXT && propertySupported) {
            val licenseFeatures: LicenseFeatures = Analytics.getLicenseFeatures()
            val configuration: ViewerConfig = fragment.configuration
            // Both checks run while holding the license object's monitor, so they read one
            // consistent license state.
            val repliesAvailable: Boolean = synchronized(licenseFeatures) {
                licenseFeatures.hasLicenseFeature(NativeLicenseFeatures.ANNOTATION_REPLIES) && configuration.annotationReplyFeatures != AnnotationReplyFeatures.DISABLED
            }
            if (repliesAvailable) {
                return true
            }
        }
        return false
    }

    /**
     * Stores the controller passed in and rebuilds the items for its current selection.
     */
    override fun onChangeAnnotationEditingMode(controller: AnnotationEditingController) {
        this.controller = controller
        rebuildMenu()
    }

    /**
     * The controller must be set before attachUndoManager and rebuildMenu run, because both return
     * early on a null controller.
     */
    fun attachToController(controller: AnnotationEditingController) {
        this.controller = controller
        controller.annotationManager.addOnAnnotationUpdatedListener(this)
        controller.annotationManager.addOnAnnotationEditingModeChangeListener(this)
        attachUndoManager()
        rebuildMenu()
    }

    /**
     * Each block checks for null first, so a second call or a call without attachment does nothing
     * for the parts already cleared.
     */
    fun detachController() {
        if (controller != null) {
            controller!!.annotationManager.removeOnAnnotationUpdatedListener(this)
            controller!!.annotationManager.removeOnAnnotationEditingModeChangeListener(this)
            // Cleared before detachUndoManager, which does not read the controller.
            controller = null
            detachUndoManager()
        }
        if (activeTask != null) {
            // Dismisses the inspector opened by a share click so it does not stay open after
            // detachment.
            activeTask!!.dismiss()
            activeTask = null
        }
    }

    private fun exitEditingMode() {
        // Leaves the controller's active mode; does nothing when no controller is attached.
        controller?.exitActiveMode()
    }

    /**
     * forceEditor is true for the annotation note item and false for the edit note and picker
     * items. Returns silently when there is no controller or no selection.
     */
    private fun editSelectedAnnotation(forceEditor: Boolean) {
        val c = controller ?: return
        val annotation: AbstractAnnotation = c.currentlySelectedAnnotation ?: return

        // Notes always show the annotation editor
        if (annotation.annotationType == AnnotationType.NOTE) {
            // NOTE ignores forceEditor, so the edit note item, sent here with false, still opens
            // the editor rather than the inspector.
            controller!!.showAnnotationEditor(annotation as CategoryPart)
            return
        }

        // Show the annotation editor.
        if (forceEditor) {
            controller!!.showAnnotationEditor(annotation)
        } else {
            // Show the annotation inspector.
            controller!!.toggleAnnotationInspector()
        }
    }

    /**
     * Items must be set before updateMenuItemStates and updateUndoRedoItems look them up by id,
     * and refreshMenuItems comes last to show the final states. Does nothing without a controller.
     */
    private fun rebuildMenu() {
        if (controller == null) {
            return
        }
        setMenuItems(buildMenuItems(controller!!))
        updateMenuItemStates()
        updateUndoRedoItems()
        refreshMenuItems()
    }

    /**
     * Returns an empty list when nothing is selected, which empties the toolbar. Items are added
     * in a fixed order: undo/redo, note, picker, edit note, audio, share, delete, cut, copy; only
     * cut and copy are placed at START.
     */
    private fun buildMenuItems(c: AnnotationEditingController): MutableList<ToolbarMenuItem> {
        val context: Context = getContext()
        val selectedAnnotation: AbstractAnnotation? = c.currentlySelectedAnnotation
        val pdfFragment: PdfFragment = c.fragment
        // Only an initial capacity; a sound annotation alone can add more than four items.
        val items: MutableList<ToolbarMenuItem> = ArrayList(4)
        if (selectedAnnotation == null) {
            return items
        }

        // Only offer deletion when annotation editing isn't licensed.
        val licenseFeatures: LicenseFeatures = Analytics.getLicenseFeatures()
        // True only when editing is unlicensed and the license is a trial. Together with a
        // restricted annotation, the toolbar becomes a single delete item and nothing else is
        // added.
        val showTrialToolbarButton: Boolean = synchronized(licenseFeatures) {
            !licenseFeatures.hasLicenseFeature(NativeLicenseFeatures.ANNOTATION_EDITING) && licenseFeatures.isTrial()
        }
        if (showTrialToolbarButton && selectedAnnotation.isRestricted()) {
            val trialToolbarButton: ToolbarMenuItem = ToolbarMenuItem.createItem(context, ViewIds.delete, a_2.b(context, deleteIcon), LocalizationUtils.getString(context, StringIds.delete, null), iconColor, iconColorActivated, ToolbarMenuItem.Placement.END, false)
            items.add(trialToolbarButton)
            return items
        }
        val configuration: ViewerConfig? = c.configuration
        // An annotation with instant comments gets the instant comments icon and label, and skips
        // the picker, share, delete, cut and copy items.
        val isInstantCommentAnnotation: Boolean = selectedAnnotation.internal.hasInstantComments()
        // Undo/redo items appear for every selected type except FILE.
        if (shouldDisplayUndoRedoButtons()) {
            addUndoRedoMenuItems(context, configuration, items)
        }
        if (shouldDisplaySoundAnnotationNoteEditorButton(pdfFragment, selectedAnnotation)) {
            // Example: a free text annotation with instant comments gets instantCommentIcon and
            // the instantComments string; without them it gets commentIcon and annotationNote.
            val noteIconId: Int = if (isInstantCommentAnnotation) instantCommentIcon else commentIcon
            val noteAnnotationStringId: Int = if (isInstantCommentAnnotation) StringIds.instantComments else StringIds.annotationNote
            val item: ToolbarMenuItem = ToolbarMenuItem.createItem(context, ViewIds.annotationNote, a_2.b(context, noteIconId), LocalizationUtils.getString(context, noteAnnotationStringId, null), iconColor, iconColorActivated, ToolbarMenuItem.Placement.END, false)
            // Asks the grouping to keep this item visible directly rather than folding it into a
            // submenu.
            item.setDisplayOutsideOfSubmenuIfPossible(true)
            items.add(item)
        }

        // Style picker showing the annotation's color.
        if (!isInstantCommentAnnotation && selectedAnnotation.annotationType != AnnotationType.NOTE && selectedAnnotation.annotationType != AnnotationType.SOUND) {
            // NOTE and SOUND get no picker. The colour icon starts with the activated tint until
            // updateMenuItemStates repaints it with the annotation's colour.
            val propertyToolbarButton: ToolbarMenuItem = ToolbarMenuItem.createItem(context, ViewIds.picker, IconUtils.createColorIcon(context, iconColor, iconColorActivated), LocalizationUtils.getString(context, StringIds.annotationStyle, null), iconColor, iconColorActivated, ToolbarMenuItem.Placement.END, false)
            // Tinting is off so the toolbar tint does not cover the colour swatch.
            propertyToolbarButton.setTintingEnabled(false)
            items.add(propertyToolbarButton)
        }

        // Edit the annotation via a "note editor".
        if (selectedAnnotation.annotationType == AnnotationType.NOTE) {
            // NOTE alone gets the edit note item; with instant comments it uses the instant
            // comments icon and label instead.
            val iconId: Int = if (isInstantCommentAnnotation) instantCommentIcon else noteIcon
            val noteAnnotationStringId: Int = if (isInstantCommentAnnotation) StringIds.instantComments else StringIds.editNote
            items.add(ToolbarMenuItem.createItem(context, ViewIds.editNote, a_2.b(context, iconId), LocalizationUtils.getString(context, noteAnnotationStringId, null), iconColor, iconColorActivated, ToolbarMenuItem.Placement.END, false))
        }

        // Audio annotation buttons.
        if (selectedAnnotation.annotationType == AnnotationType.SOUND) {
            // Every sound annotation gets both audio items here; updateMenuItemStates then hides
            // either one based on the controller's answer.
            val item: ToolbarMenuItem = ToolbarMenuItem.createItem(context, ViewIds.playAudio, a_2.b(context, playAudioIcon), LocalizationUtils.getString(context, StringIds.playAudio, null), iconColor, iconColorActivated, ToolbarMenuItem.Placement.END, false)
            item.setDisplayOutsideOfSubmenuIfPossible(true)
            items.add(item)
            val recordItem: ToolbarMenuItem = ToolbarMenuItem.createItem(context, ViewIds.recordAudio, a_2.b(context, recordAudioIcon), LocalizationUtils.getString(context, StringIds.recordAudio, null), iconColor, iconColorActivated, ToolbarMenuItem.Placement.END, false)
            recordItem.setDisplayOutsideOfSubmenuIfPossible(true)
            items.add(recordItem)
        }
        // This item has the share id but the add-comment icon. It is added when any share-related
        // display check passes, and updateMenuItemStates enables it only when
        // shouldDisplayShareButton, including extract permission, also passes.
        if (!isInstantCommentAnnotation && shouldDisplayAddNoteButton()) {
            val item: ToolbarMenuItem = ToolbarMenuItem.createItem(context, ViewIds.share, a_2.b(context, addCommentIcon), LocalizationUtils.getString(context, StringIds.share, null), iconColor, iconColorActivated, ToolbarMenuItem.Placement.END, false)
            item.setDisplayOutsideOfSubmenuIfPossible(true)
            items.add(item)
        }
        // FILE annotations never get delete; its enabled state later follows the lock.
        if (!isInstantCommentAnnotation && shouldDisplayDeleteButton()) {
            items.add(ToolbarMenuItem.createItem(context, ViewIds.delete, a_2.b(context, deleteIcon), LocalizationUtils.getString(context, StringIds.delete, null), iconColor, iconColorActivated, ToolbarMenuItem.Placement.END, false))
        }

        // "Cut to clipboard" option.
        if (!isInstantCommentAnnotation && shouldDisplayEditAnnotationCutButton()) {
            // Copy is considered only inside this branch, so an annotation that cannot be cut
            // never gets a copy item either.
            items.add(ToolbarMenuItem.createItem(context, ViewIds.cut, a_2.b(context, cutIcon), LocalizationUtils.getString(context, StringIds.cut, null), iconColor, iconColorActivated, ToolbarMenuItem.Placement.START, false))
            if (shouldDisplayAnnotationCopyButton()) {
                items.add(ToolbarMenuItem.createItem(context, ViewIds.copy, a_2.b(context, copyIcon), LocalizationUtils.getString(context, StringIds.copy, null), iconColor, iconColorActivated, ToolbarMenuItem.Placement.START, false))
            }
        }
        return items
    }

    private fun shouldDisplayEditAnnotationCutButton(): Boolean {
        // Needs copy-paste enabled in the configuration, a selection, and ClipboardPolicy.canCut
        // for that selection.
        if (controller != null && controller!!.fragment.configuration.isCopyPasteEnabled() && controller!!.currentlySelectedAnnotation != null) {
            Analytics.getClipboardPolicy()
            val currentlySelectedAnnotation: AbstractAnnotation? = controller!!.currentlySelectedAnnotation
            if (ClipboardPolicy.canCut(currentlySelectedAnnotation)) {
                return true
            }
        }
        return false
    }

    /**
     * Copy is hidden for annotations that are locked or have locked contents.
     */
    private fun shouldDisplayAnnotationCopyButton(): Boolean {
        return controller != null && controller!!.currentlySelectedAnnotation != null &&
                !controller!!.currentlySelectedAnnotation!!.isLocked() &&
                !controller!!.currentlySelectedAnnotation!!.hasLockedContents()
    }

    private fun shouldDisplayDeleteButton(): Boolean {
        // Same rule as shouldDisplayUndoRedoButtons: any selection that is not of type FILE.
        return controller != null && controller!!.currentlySelectedAnnotation != null &&
                controller!!.currentlySelectedAnnotation!!.annotationType != AnnotationType.FILE
    }

    /**
     * Checks only share features and types, not document permission, so the share item can be
     * present yet disabled.
     */
    protected fun shouldDisplayAddNoteButton(): Boolean {
        return shouldDisplayShowComments() || shouldDisplayShowShareFileAnnotationButton() || shouldDisplayShareOption() || isPlayAudioButtonAvailable()
    }

    /**
     * True only for a selected SOUND annotation with sound sharing enabled. It feeds share
     * decisions; the play item's visibility follows controller.shouldDisplayPlayAudioButton
     * instead.
     */
    protected fun isPlayAudioButtonAvailable(): Boolean {
        if (hasAvailableShareFeature(ShareFeature.SOUND_SHARING)) {
            if (controller != null && controller!!.currentlySelectedAnnotation != null &&
                    controller!!.currentlySelectedAnnotation!!.annotationType == AnnotationType.SOUND) {
                return true
            }
        }
        return false
    }

    /**
     * Verify that the current annotation type is free text or note and sharing is enabled for it
     * in the configuration.
     */
    private fun shouldDisplayShowComments(): Boolean {
        // Types other than FREETEXT and NOTE return false whatever share features are enabled.
        if (controller != null) {
            val currentlySelectedAnnotation: AbstractAnnotation? = controller!!.currentlySelectedAnnotation
            if (currentlySelectedAnnotation != null) {
                if (currentlySelectedAnnotation.annotationType == AnnotationType.FREETEXT) {
                    return hasAvailableShareFeature(ShareFeature.FREE_TEXT_ANNOTATION_SHARING)
                }
                if (currentlySelectedAnnotation.annotationType == AnnotationType.NOTE) {
                    return hasAvailableShareFeature(ShareFeature.NOTE_ANNOTATION_SHARING)
                }
            }
        }
        return false
    }

    /**
     * Checks shouldDisplayShareButton again at click time, so the inspector opens only when a
     * share path applies to the current selection.
     */
    private fun shareSelectedAnnotation() {
        if (controller == null) {
            return
        }
        val selectedAnnotation: AbstractAnnotation = controller!!.currentlySelectedAnnotation ?: return
        if (shouldDisplayShareButton()) {
            // The new inspector is stored in activeTask so detachController can dismiss it.
            activeTask = AnnotationInspectorController.create(controller!!.fragment, selectedAnnotation)
            activeTask!!.show()
        }
    }

    /**
     * Called from init. The style is read first so the drag button gets the themed icon colour,
     * and the grouping rule is built from the view's context.
     */
    private fun initialize(context: Context) {
        id = ViewIds.annotationEditingToolbar
        readStyleAttributes(context)

        // Customize default drag button.
        dragButton.setIconColor(iconColor)
        setDragButtonColor(iconColor)
        setMenuItemGroupingRule(AnnotationToolbarGroupingRule(getContext()))
    }

    /**
     * Sent by the undo manager registered in attachUndoManager; only visibility and enabled states
     * change, and no items are rebuilt.
     */
    override fun onUndoHistoryChanged(undoManager: UndoManager) {
        updateUndoRedoItems()
    }

    override fun onAnnotationCreated(annotation: AbstractAnnotation) {
    }

    /**
     * An update to an annotation only refreshes enabled states, icon colour and visibility;
     * created, removed and z-order events are ignored.
     */
    override fun onAnnotationUpdated(annotation: AbstractAnnotation) {
        updateMenuItemStates()
    }

    override fun onAnnotationZOrderChanged(pageIndex: Int, oldOrder: List<AbstractAnnotation>, newOrder: List<AbstractAnnotation>) {
    }

    override fun onAnnotationRemoved(annotation: AbstractAnnotation) {
    }

    /**
     * Enter and exit events are ignored; rebuilds come only from onChangeAnnotationEditingMode.
     */
    override fun onEnterAnnotationEditingMode(controller: AnnotationEditingController) {
    }

    override fun onExitAnnotationEditingMode(controller: AnnotationEditingController) {
    }

    /**
     * A group item forwards to its default selected child, so clicking a collapsed group acts as
     * that child. Nothing happens without a controller or for a disabled item.
     */
    override fun onMenuItemClicked(item: ToolbarMenuItem) {
        var item: ToolbarMenuItem = item
        if (item.defaultSelectedMenuItem != null) {
            item = item.defaultSelectedMenuItem
        }
        if (controller != null && item.isEnabled) {
            val itemId = item.id
            // The drag button leaves the active mode.
            if (itemId == dragButton.id) {
                controller!!.exitActiveMode()
            } else if (itemId == ViewIds.editNote ||  // Edit note feature.
                itemId == ViewIds.picker) {
                editSelectedAnnotation(false)
            } else if (itemId == ViewIds.annotationNote) {
                // Show the annotation editor.
                editSelectedAnnotation(true)
            } else if (itemId == ViewIds.share) {
                shareSelectedAnnotation()
            } else if (itemId == ViewIds.delete) {
                controller!!.deleteCurrentlySelectedAnnotation()
            } else if (itemId == ViewIds.undo ||  // Undo a single action.
                itemId == ViewIds.undoRedoGroup) {
                // The undo-redo group id also triggers undo here. Both branches check canUndo or
                // canRedo, so a click with an empty history does nothing.
                if (undoManager != null && undoManager!!.canUndo()) {
                    undoManager!!.undo()
                }
            } else if (itemId == ViewIds.redo) {
                // Redo a single action.
                if (undoManager != null && undoManager!!.canRedo()) {
                    undoManager!!.redo()
                }
            } else if (itemId == ViewIds.playAudio) {
                // Play the audio annotation
                controller!!.enterAudioPlaybackMode()
            } else if (itemId == ViewIds.recordAudio) {
                controller!!.enterAudioRecordingMode()
            } else {
                // Cut and copy go through the fragment's paste manager and do nothing when it or
                // the selection is missing; after a cut, exitEditingMode is passed on as a lambda.
                val selectedAnnotation: AbstractAnnotation? = controller!!.currentlySelectedAnnotation
                val pasteManager: PasteManager? = controller!!.fragment.internal.pasteManager
                if (selectedAnnotation != null && pasteManager != null) {
                    if (itemId == ViewIds.cut) {
                        pasteManager.cutAnnotation(selectedAnnotation).A { exitEditingMode() }
                    } else if (item.id == ViewIds.copy) {
                        pasteManager.copyAnnotation(selectedAnnotation).z()
                    }
                }
            }
        }
    }

    /**
     * Attaches only when the configuration enables undo; otherwise undoManager stays null and
     * undo/redo visibility updates are skipped.
     */
    private fun attachUndoManager() {
        if (controller == null) {
            return
        }
        val pdfFragment: PdfFragment = controller!!.fragment
        if (pdfFragment.configuration.isUndoEnabled()) {
            undoManager = pdfFragment.undoManager
            undoManager!!.addOnUndoHistoryChangeListener(this)
        }
    }

    /**
     * Removes the listener and clears the reference, so later history changes no longer reach this
     * toolbar.
     */
    private fun detachUndoManager() {
        if (undoManager != null) {
            undoManager!!.removeOnUndoHistoryChangeListener(this)
            undoManager = null
        }
    }

    /**
     * True while a controller is attached.
     */
    override fun hasController(): Boolean {
        return controller != null
    }

    /** Check if Undo/Redo buttons should be displayed. */
    private fun shouldDisplayUndoRedoButtons(): Boolean {
        // FILE is excluded here, as it is for delete.
        return controller != null && controller!!.currentlySelectedAnnotation != null &&
                controller!!.currentlySelectedAnnotation!!.annotationType != AnnotationType.FILE
    }

    /**
     * A null configuration counts as undo and redo enabled. Example: undo on and redo off adds the
     * undo item and a group whose submenu has redo disabled; undo off adds nothing, even when redo
     * is on.
     */
    private fun addUndoRedoMenuItems(context: Context, configuration: ViewerConfig?, items: MutableList<ToolbarMenuItem>) {
        if (configuration == null || configuration.isUndoEnabled()) {
            items.add(ToolbarMenuItem.createItem(context, ViewIds.undo, a_2.b(context, undoIcon), LocalizationUtils.getString(context, StringIds.undo, null), iconColor, iconColorActivated, ToolbarMenuItem.Placement.END, false))
            if (configuration == null || configuration.isRedoEnabled()) {
                items.add(ToolbarMenuItem.createItem(context, ViewIds.redo, a_2.b(context, redoIcon), LocalizationUtils.getString(context, StringIds.redo, null), iconColor, iconColorActivated, ToolbarMenuItem.Placement.END, false))
            }
            // Kept in undoRedoButtons so updateUndoRedoItems can set its button states later.
            val submenuButtons = UndoRedoSubmenu(context, configuration == null || configuration.isUndoEnabled(), configuration == null || configuration.isRedoEnabled(), undoIcon, redoIcon)
            undoRedoButtons = submenuButtons
            val parent: ToolbarMenuItem = ToolbarMenuItem.createItem(context, ViewIds.undo, submenuButtons, LocalizationUtils.getString(context, StringIds.undo, null), iconColor, iconColorActivated, ToolbarMenuItem.Placement.END, false)
            val item: ToolbarMenuItem = ToolbarMenuItem.createSubmenu(ViewIds.undoRedoGroup, ToolbarMenuItem.Placement.END, false, ArrayList(), parent)
            // The group neither opens a submenu on click nor closes on an item click, so clicks on
            // it reach onMenuItemClicked under the group id.
            item.setOpenSubmenuOnClick(false)
            item.setCloseSubmenuOnItemClick(false)
            items.add(item)
            // Sets the starting visibility; it returns at once if no undo manager is attached.
            updateUndoRedoItems()
        }
    }

    /**
     * Example: undo enabled, redo disabled, canUndo false, canRedo true gives a hidden group
     * (false || false), a hidden undo item and a visible redo item. The single items follow
     * canUndo and canRedo only, not the configuration flags.
     */
    private fun updateUndoRedoItems() {
        if (undoManager == null) {
            return
        }
        val configuration: ViewerConfig? = if (controller != null) controller!!.configuration else null
        val shouldDisplayUndo = configuration == null || configuration.isUndoEnabled()
        val shouldDisplayRedo = configuration == null || configuration.isRedoEnabled()
        val canUndo: Boolean = undoManager!!.canUndo()
        val canRedo: Boolean = undoManager!!.canRedo()
        setItemVisible(ViewIds.undoRedoGroup, shouldDisplayUndo && canUndo || shouldDisplayRedo && canRedo)
        setItemVisible(ViewIds.undo, canUndo)
        setItemVisible(ViewIds.redo, canRedo)
        if (undoRedoButtons != null) {
            undoRedoButtons!!.setUndoEnabled(canUndo)
            undoRedoButtons!!.setRedoEnabled(canRedo)
        }
    }

    /**
     * Updates the states of the current menu items.
     */
    private fun updateMenuItemStates() {
        // Each lookup below may find nothing, because buildMenuItems adds items by type, and
        // missing items are skipped.
        if (controller == null || controller!!.currentlySelectedAnnotation == null) {
            return
        }

        // Update the item for editing annotation.
        val editAnnotationItem: ToolbarMenuItem? = findItemById(ViewIds.picker)
        if (editAnnotationItem != null) {
            if (controller!!.shouldDisplayPicker()) {
                // Locked contents keep the picker visible but disabled.
                val supportsEditing: Boolean = !controller!!.currentlySelectedAnnotation!!.hasLockedContents()
                val annotation: AbstractAnnotation = controller!!.currentlySelectedAnnotation!!
                // Stamps take their colour from StampUtils; other types use the annotation's own
                // colour.
                val color: Int = if (annotation.annotationType == AnnotationType.STAMP) StampUtils.getStampColor(annotation as StampAnnotation) else annotation.color
                editAnnotationItem.setIcon(IconUtils.createColorIcon(context, iconColor, color))
                editAnnotationItem.isEnabled = supportsEditing
                editAnnotationItem.visibility = View.VISIBLE
            } else {
                editAnnotationItem.visibility = View.GONE
            }
        }
        val deleteAnnotationItem: ToolbarMenuItem? = findItemById(ViewIds.delete)
        if (deleteAnnotationItem != null) {
            // Locked annotations keep the delete item but have it disabled.
            deleteAnnotationItem.isEnabled = !controller!!.currentlySelectedAnnotation!!.isLocked()
        }
        val shareAnnotationItem: ToolbarMenuItem? = findItemById(ViewIds.share)
        if (shareAnnotationItem != null) {
            // Enabled only when a full share path holds, extract permission included.
            shareAnnotationItem.isEnabled = shouldDisplayShareButton()
        }
        val playItem: View? = findItemById(ViewIds.playAudio)
        if (playItem != null) {
            // Play and record visibility come from the controller, not from the share checks.
            if (controller!!.shouldDisplayPlayAudioButton()) {
                playItem.visibility = View.VISIBLE
            } else {
                playItem.visibility = View.GONE
            }
        }
        val recordItem: View? = findItemById(ViewIds.recordAudio)
        if (recordItem != null) {
            if (controller!!.shouldDisplayRecordAudioButton()) {
                recordItem.visibility = View.VISIBLE
            } else {
                recordItem.visibility = View.GONE
            }
        }
    }

    /** Obtains icon styling properties from the xml attributes. */
    private fun readStyleAttributes(context: Context) {
        // Resolves the toolbar icon attributes from the theme, with the toolbar style attribute as
        // default and no default style resource.
        val a: TypedArray = context.theme.obtainStyledAttributes(null, STYLEABLE_ATTRS, DEFAULT_STYLE_ATTR, 0)
        iconColor = a.getColor(Styles.iconsColor, defaultIconsColor)
        iconColorActivated = a.getColor(Styles.iconsColorActivated, defaultIconsColorActivated)
        noteIcon = a.getResourceId(Styles.noteIcon, DefaultResources.note)
        deleteIcon = a.getResourceId(Styles.deleteIcon, DefaultResources.delete)
        addCommentIcon = a.getResourceId(Styles.addCommentIcon, DefaultResources.addComment)
        commentIcon = a.getResourceId(Styles.commentIcon, DefaultResources.comment)
        instantCommentIcon = a.getResourceId(Styles.instantCommentIcon, DefaultResources.instantComment)
        cutIcon = a.getResourceId(Styles.cutIcon, DefaultResources.cut)
        copyIcon = a.getResourceId(Styles.copyIcon, DefaultResources.copy)
        undoIcon = a.getResourceId(Styles.undoIcon, DefaultResources.undo)
        redoIcon = a.getResourceId(Styles.redoIcon, DefaultResources.redo)
        playAudioIcon = a.getResourceId(Styles.playAudioIcon, DefaultResources.playAudio)
        recordAudioIcon = a.getResourceId(Styles.recordAudioIcon, DefaultResources.recordAudio)
        // Releases the TypedArray; values already read into the fields stay valid.
        a.recycle()
    }

    /**
     * Attribute set and default style attribute that readStyleAttributes resolves from the theme.
     */
    companion object {
        private val STYLEABLE_ATTRS: IntArray = Styles.annotationToolbarIcons
        private val DEFAULT_STYLE_ATTR: Int = Attrs.annotationToolbarStyle
    }
}
