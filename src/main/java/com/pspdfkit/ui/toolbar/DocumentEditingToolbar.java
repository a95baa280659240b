/*
 * Builds and drives the toolbar shown while a document's pages are edited. Construction reads
 * colors and icons from the theme, picks a starting dock position and creates a fixed set of menu
 * items. A DocumentEditor bound later through setDocumentEditor supplies the state. Each click
 * goes to the bound editor, and every click or page-selection change reruns updateButtonStates,
 * which enables, disables or hides items based on the editor's selection, undo, redo and export
 * state. Binding a new editor first unregisters the old one, so the replaced editor stops
 * notifying this toolbar.
 */
package com.pspdfkit.ui.toolbar;

import controllers.DocumentEditor;
import editing.DocumentEditingManager;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.DeviceUtils;
import com.pspdfkit.internal.LocalizationUtils;
import com.pspdfkit.ui.toolbar.grouping.presets.GroupingPreset;

import sdk.Attrs;
import app.ids2.DefaultResources;
import sdk.Ids;
import sdk.Strings;
import sdk.Styleables;

import compat.DrawableUtils;
import positioning.ToolbarPositionResolver;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Registers itself on the bound editor's DocumentEditingManager as a page-selection listener, so
 * button states follow the selection.
 */
public class DocumentEditingToolbar extends ContextualToolbar<DocumentEditor> implements
    DocumentEditingManager.DocumentEditingPageSelectionListener {

  /**
   * Styleable set and default style attribute used together in init to look up this toolbar's
   * theme values.
   */
  private static final int[] DEFAULT_ATTRIBUTES = Styleables.DocumentEditingToolbar;
  private static final int DEFAULT_STYLE_ATTR = Attrs.documentEditingToolbarStyle;

  /**
   * Normal and activated tints read from the theme in init; they are passed to every menu item,
   * and the normal tint also goes to the close and drag buttons.
   */
  @ColorInt
  private int iconColor;
  @ColorInt
  private int iconActivatedColor;

  /**
   * Drawable resource IDs for the item icons. Each falls back to a DefaultResources icon when the
   * theme sets none, and buildMenuItems reads them, so they must be set before it runs.
   */
  @DrawableRes
  private int undoIconResId;
  @DrawableRes
  private int redoIconResId;
  @DrawableRes
  private int rotateIconResId;
  @DrawableRes
  private int removeIconResId;
  @DrawableRes
  private int exportIconResId;
  @DrawableRes
  private int importIconResId;
  @DrawableRes
  private int duplicateIconResId;
  @DrawableRes
  private int pageIconResId;
  @DrawableRes
  private int saveIconResId;

  /**
   * Editor currently bound, or null. It is still null during construction, so the first
   * buildMenuItems call sees no editor.
   */
  @Nullable
  DocumentEditor documentEditor;

  public DocumentEditingToolbar(@NonNull Context context) {
    super(context);
    init(context);
  }

  /**
   * Recomputes item states from the bound editor; with no editor bound it leaves every item as it
   * is.
   */
  private void updateButtonStates() {
    if (documentEditor == null) {
      return;
    }

    // Rotate, duplicate, remove and export act on the selection, so they are enabled only while at
    // least one page is selected.
    boolean selectedPagesNonEmpty = !documentEditor.getSelectedPages().isEmpty();
    enableMenuItemById(Ids.toolbar_menu_download_selected_pages_action, selectedPagesNonEmpty);
    enableMenuItemById(Ids.toolbar_menu_duplicate_selected_pages_action, selectedPagesNonEmpty);
    enableMenuItemById(Ids.toolbar_menu_remove_pages_action, selectedPagesNonEmpty);
    enableMenuItemById(Ids.toolbar_menu_rotate_pages_action, selectedPagesNonEmpty);
    boolean isExportEnabled = documentEditor.isExportEnabled();
    // When the editor reports export as unavailable, export is hidden with GONE rather than just
    // disabled, whatever its enabled state from the selection above.
    showMenuItemById(Ids.toolbar_menu_download_selected_pages_action, isExportEnabled ? View.VISIBLE : View.GONE);

    enableMenuItemById(Ids.toolbar_menu_undo_action, documentEditor.isUndoEnabled());
    enableMenuItemById(Ids.toolbar_menu_redo_action, documentEditor.isRedoEnabled());

    // Save needs something to undo and a non-empty document. For example, one change on a
    // three-page document enables it, and undoing that change or removing every page disables it
    // again.
    enableMenuItemById(Ids.toolbar_menu_save_action,
        documentEditor.isUndoEnabled() && !documentEditor.isDocumentEmpty());

    // Called once, after all flags are set, so every change is applied in a single pass.
    updateMenuItems();
  }

  /**
   * Creates the items in a fixed order: rotate, duplicate, remove, save, undo, redo, the pages
   * group, export and import. Only save is END-aligned.
   */
  @NonNull
  private List<ToolbarMenuItem> buildMenuItems() {
    Context context = getContext();

    ArrayList<ToolbarMenuItem> menuItems = new ArrayList<>();

    // Menu items.
    ToolbarMenuItem rotateMenuItem = ToolbarMenuItem.createItem(context,
        Ids.toolbar_menu_rotate_pages_action, DrawableUtils.getDrawable(context, rotateIconResId),
        LocalizationUtils.getString(context, Strings.rotate, null), iconColor, iconActivatedColor, ToolbarMenuItem.Alignment.START, false);
    menuItems.add(rotateMenuItem);

    ToolbarMenuItem duplicateMenuItem = ToolbarMenuItem.createItem(context,
        Ids.toolbar_menu_duplicate_selected_pages_action,
        DrawableUtils.getDrawable(context, duplicateIconResId),
        LocalizationUtils.getString(context, Strings.duplicate, null),
        iconColor, iconActivatedColor, ToolbarMenuItem.Alignment.START, false);
    menuItems.add(duplicateMenuItem);

    ToolbarMenuItem removeMenuItem = ToolbarMenuItem.createItem(context,
        Ids.toolbar_menu_remove_pages_action,
        DrawableUtils.getDrawable(context, removeIconResId),
        LocalizationUtils.getString(context, Strings.delete, null),
        iconColor, iconActivatedColor, ToolbarMenuItem.Alignment.START, false);
    menuItems.add(removeMenuItem);

    ToolbarMenuItem saveMenuItem = ToolbarMenuItem.createItem(context,
        Ids.toolbar_menu_save_action,
        DrawableUtils.getDrawable(context, saveIconResId),
        LocalizationUtils.getString(context, Strings.save, null),
        iconColor, iconActivatedColor, ToolbarMenuItem.Alignment.END, false);
    menuItems.add(saveMenuItem);

    ToolbarMenuItem undoMenuItem = ToolbarMenuItem.createItem(context, Ids.toolbar_menu_undo_action,
        DrawableUtils.getDrawable(context, undoIconResId),
        LocalizationUtils.getString(context, Strings.undo, null),
        iconColor, iconActivatedColor, ToolbarMenuItem.Alignment.START, false);
    // Undo and redo take their first enabled state from the editor, so with no editor bound they
    // start disabled until updateButtonStates runs.
    undoMenuItem.setEnabled(documentEditor != null && documentEditor.isUndoEnabled());
    menuItems.add(undoMenuItem);

    ToolbarMenuItem redoMenuItem = ToolbarMenuItem.createItem(context, Ids.toolbar_menu_redo_action,
        DrawableUtils.getDrawable(context, redoIconResId),
        LocalizationUtils.getString(context, Strings.redo, null),
        iconColor, iconActivatedColor, ToolbarMenuItem.Alignment.START, false);
    redoMenuItem.setEnabled(documentEditor != null && documentEditor.isRedoEnabled());
    menuItems.add(redoMenuItem);

    ToolbarMenuItem pagesMenuItem = ToolbarMenuItem.createItem(context,
        Ids.toolbar_menu_edit_document_overflow_menu_action,
        DrawableUtils.getDrawable(context, pageIconResId),
        LocalizationUtils.getString(context, Strings.document_pages, null),
        iconColor, iconActivatedColor, ToolbarMenuItem.Alignment.START, false);
    // The group reuses the ID of the pages item it wraps and is created with an empty item list.
    ToolbarMenuItem overflowMenu = ToolbarMenuItem.createGroupItem(
        Ids.toolbar_menu_edit_document_overflow_menu_action,
        ToolbarMenuItem.Alignment.START, false,
        new ArrayList<>(), pagesMenuItem);

    menuItems.add(overflowMenu);

    ToolbarMenuItem downloadMenuItem = ToolbarMenuItem.createItem(context,
        Ids.toolbar_menu_download_selected_pages_action,
        DrawableUtils.getDrawable(context, exportIconResId),
        LocalizationUtils.getString(context, Strings.export, null),
        iconColor, iconActivatedColor, ToolbarMenuItem.Alignment.START, false);
    menuItems.add(downloadMenuItem);

    ToolbarMenuItem importMenuItem = ToolbarMenuItem.createItem(context,
        Ids.toolbar_menu_import_document_action,
        DrawableUtils.getDrawable(context, importIconResId),
        LocalizationUtils.getString(context, Strings.import_document, null),
        iconColor, iconActivatedColor, ToolbarMenuItem.Alignment.START, false);
    menuItems.add(importMenuItem);

    return menuItems;
  }

  /**
   * Runs from the constructor, before any editor is bound, and sets up appearance, dock position
   * and the menu.
   */
  private void init(@NonNull Context context) {
    setId(Ids.toolbar_document_editing);
    // No AttributeSet and no default style resource are passed, so values come only from the
    // theme's documentEditingToolbarStyle or from the fallbacks below.
    TypedArray a = context.getTheme().obtainStyledAttributes(null,
        DEFAULT_ATTRIBUTES,
        DEFAULT_STYLE_ATTR,
        0);

    iconColor = a.getColor(Styleables.DocumentEditingToolbar_itemColor,
        getDefaultIconsColor());
    iconActivatedColor = a.getColor(Styleables.DocumentEditingToolbar_itemColor_activated,
        getDefaultIconsColorActivated());

    undoIconResId = a.getResourceId(Styleables.DocumentEditingToolbar_undoIcon, DefaultResources.undoIcon);
    redoIconResId = a.getResourceId(Styleables.DocumentEditingToolbar_redoIcon, DefaultResources.redoIcon);
    rotateIconResId = a.getResourceId(Styleables.DocumentEditingToolbar_rotateIcon, DefaultResources.rotateIcon);
    removeIconResId = a.getResourceId(Styleables.DocumentEditingToolbar_removeIcon, DefaultResources.removeIcon);
    exportIconResId = a.getResourceId(Styleables.DocumentEditingToolbar_exportIcon, DefaultResources.exportIcon);
    importIconResId = a.getResourceId(Styleables.DocumentEditingToolbar_importIcon, DefaultResources.importIcon);
    duplicateIconResId = a.getResourceId(Styleables.DocumentEditingToolbar_duplicateIcon, DefaultResources.duplicateIcon);
    pageIconResId = a.getResourceId(Styleables.DocumentEditingToolbar_pagesIcon, DefaultResources.pagesIcon);
    saveIconResId = a.getResourceId(Styleables.DocumentEditingToolbar_saveIcon, DefaultResources.saveIcon);

    // Releases the TypedArray after its last read; it must not be read afterwards.
    a.recycle();

    // Applies the icon color and icon to the close button.
    closeButton.setIconColor(iconColor);
    closeButton.setIcon(DrawableUtils.getDrawable(context, DefaultResources.closeIcon));

    setDragButtonColor(iconColor);
    setDraggable(true);

    // Wide screens start with the toolbar on the left, others at the top.
    ToolbarCoordinatorLayout.LayoutParams.Position position = DeviceUtils.isScreenAtLeast(getContext(),
        540) ? ToolbarCoordinatorLayout.LayoutParams.Position.LEFT : ToolbarCoordinatorLayout.LayoutParams.Position.TOP;
    // The resolver receives the screen-based default and its answer replaces it. A screen that
    // passes the 540 check starts as LEFT unless the resolver returns another position.
    position = ToolbarPositionResolver.getInstance(getContext()).resolvePosition(DocumentEditingToolbar.this, position);

    // Every Position value is listed as allowed, matching setDraggable(true) above.
    setLayoutParams(new ToolbarCoordinatorLayout.LayoutParams(position,
        EnumSet.allOf(ToolbarCoordinatorLayout.LayoutParams.Position.class)));

    // Disable the inline back button for this toolbar only.
    setUseBackButtonForCloseWhenHorizontal(false);
    setMenuItemGroupingRule(new GroupingPreset(context));
    // Items are set last, once the grouping rule and all icon and color fields are in place,
    // because buildMenuItems depends on them.
    setMenuItems(buildMenuItems());
  }

  /**
   * Sets the {@link DocumentEditor} this toolbar should monitor.
   *
   * @param presenter The document editor to bind to the toolbar.
   */
  public void setDocumentEditor(@NonNull DocumentEditor presenter) {
    // Unregisters and drops any previous editor first, so the replaced editor no longer notifies
    // this toolbar.
    clearDocumentEditor();

    documentEditor = presenter;
    presenter.getDocumentEditingManager().addOnDocumentEditingPageSelectionChangeListener(this);

    // Refreshes the items at once so they match the new editor without waiting for a selection
    // change.
    updateButtonStates();
  }

  /**
   * Clear references to any {@link DocumentEditor}.
   */
  public void clearDocumentEditor() {
    // Does nothing when no editor is bound; item states stay as last computed.
    if (documentEditor != null) {
      documentEditor.getDocumentEditingManager().removeOnDocumentEditingPageSelectionChangeListener(this);
      documentEditor = null;
    }
  }

  @Override
  protected void onItemClicked(@NonNull ToolbarMenuItem menuItem) {
    // Clicks, including on the close button, are ignored while no editor is bound.
    if (documentEditor != null) {
      int id = menuItem.getId();

      // The close button is matched by identity, before any ID comparison.
      if (menuItem == closeButton) {
        documentEditor.exitActiveMode();
      } else if (id == Ids.toolbar_menu_remove_pages_action) {
        documentEditor.removeSelectedPages();
      } else if (id == Ids.toolbar_menu_undo_action) {
        documentEditor.undo();
      } else if (id == Ids.toolbar_menu_redo_action) {
        documentEditor.redo();
      } else if (id == Ids.toolbar_menu_download_selected_pages_action) {
        documentEditor.exportSelectedPages(getContext());
      } else if (id == Ids.toolbar_menu_import_document_action) {
        documentEditor.importDocument(getContext());
      } else if (id == Ids.toolbar_menu_save_action) {
        documentEditor.performSaving(getContext(), menuItem);
      } else if (id == Ids.toolbar_menu_rotate_pages_action) {
        documentEditor.rotateSelectedPages();
      } else if (id == Ids.toolbar_menu_duplicate_selected_pages_action) {
        documentEditor.duplicateSelectedPages();
      }

      // Runs after every click, including unmatched IDs, because undo, redo, removal and saving
      // can change the selection and the history.
      updateButtonStates();
    }
  }

  @Override
  public void onDocumentEditingPageSelectionChanged(@NonNull DocumentEditor presenter) {
    // The passed editor is not used; states are read from the bound documentEditor field.
    updateButtonStates();
  }

  @Override
  public boolean isControllerBound() {
    // True exactly while an editor is bound.
    return documentEditor != null;
  }
}
