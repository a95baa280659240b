/*
 * Builds and drives the toolbar shown for selected text. Construction only reads colors and icons
 * from the theme. The menu is built the first time a TextSelectionController is bound through
 * setTextDocument, because several items' presence or enabled state come from that controller's
 * permission and configuration checks. Clicks are handled only while both a controller and a
 * current text selection exist; each action either goes to the controller or shares, copies or
 * speaks the selected text directly. Unbinding stops any text-to-speech and marks the menu to be
 * rebuilt on the next bind.
 */
package com.pspdfkit.ui.toolbar;

import controllers.TextSelectionController;
import selection.TextSelection;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.sharing.ShareHelper;
import com.pspdfkit.internal.Analytics;
import com.pspdfkit.internal.ClipboardUtils;
import com.pspdfkit.internal.LocalizationUtils;
import com.pspdfkit.internal.TextToSpeechHelper;

import sdk.Attrs;
import app.ids2.Configuration;
import app.ids2.DefaultResources;
import sdk.Ids;
import sdk.Strings;
import sdk.Styleables;

import app.policy.Feature;

import compat.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class TextSelectionToolbar extends ContextualToolbar<TextSelectionController> {

  private static final int[] TEXT_SELECTION_ATTRS = Styleables.TextSelectionToolbar;
  private static final int DEFAULT_STYLE_ATTR = Attrs.textSelectionToolbarStyle;

  @ColorInt
  private int iconColor;
  @ColorInt
  private int iconActivatedColor;

  @DrawableRes
  private int shareIconResId;
  @DrawableRes
  private int copyIconResId;
  @DrawableRes
  private int speakIconResId;
  @DrawableRes
  private int highlightIconResId;
  @DrawableRes
  private int searchIconResId;
  @DrawableRes
  private int linkIconResId;

  /**
   * Controller currently bound, or null; the menu build and every click handler read it.
   */
  @Nullable
  TextSelectionController presenter;

  /**
   * True once the menu has been built for the bound controller; clearTextDocument resets it so the
   * next bind builds the menu again.
   */
  private boolean menuBuilt = false;

  public TextSelectionToolbar(@NonNull Context context) {
    super(context);
    init(context);
  }

  /**
   * Builds the menu at most once per binding and only when a controller is bound; later calls do
   * nothing.
   */
  private void setUpMenuItems() {
    if (presenter == null) {
      return;
    }

    if (!menuBuilt) {
      setMenuItems(buildMenuItems(presenter));
      menuBuilt = true;

      updateMenuItems();
    }
  }

  @NonNull
  private List<ToolbarMenuItem> buildMenuItems(@Nullable TextSelectionController presenter) {
    Context context = getContext();

    // Initial capacity 5, though the list ends with five or six items depending on whether share
    // is added.
    ArrayList<ToolbarMenuItem> menuItems = new ArrayList<>(5);

    // Menu items.
    ToolbarMenuItem copyMenuItem = ToolbarMenuItem.createItem(context, Ids.toolbar_menu_copy_text_action,
        DrawableUtils.getDrawable(context, copyIconResId),
        LocalizationUtils.getString(context, Strings.copy, null),
        iconColor, iconActivatedColor, ToolbarMenuItem.Alignment.END, false);
    // Copy needs text extraction allowed by the document (taken as allowed when no controller is
    // given) and the copy/paste feature flag enabled.
    copyMenuItem.setEnabled((presenter == null || presenter.isTextExtractionEnabledByDocumentPermissions()) &&
        Configuration.getInstance().isFeatureEnabled(Feature.Flag.TEXT_COPY_PASTE));
    menuItems.add(copyMenuItem);

    ToolbarMenuItem highlightMenuItem = ToolbarMenuItem.createItem(context, Ids.toolbar_menu_highlight_text_action,
        DrawableUtils.getDrawable(context, highlightIconResId),
        LocalizationUtils.getString(context, Strings.highlight, null),
        iconColor, iconActivatedColor, ToolbarMenuItem.Alignment.END, false);
    // Highlight is disabled only when a bound controller reports highlighting as turned off by
    // configuration.
    highlightMenuItem.setEnabled(presenter == null ||
        presenter.isTextHighlightingEnabledByConfiguration());
    menuItems.add(highlightMenuItem);

    ToolbarMenuItem speakMenuItem = ToolbarMenuItem.createItem(context, Ids.toolbar_menu_speak_text_action,
        DrawableUtils.getDrawable(context, speakIconResId),
        LocalizationUtils.getString(context, Strings.speak, null),
        iconColor, iconActivatedColor, ToolbarMenuItem.Alignment.END, false);
    // Either permission is enough: speak is enabled with no controller, when extraction is
    // allowed, or when only speaking is allowed.
    speakMenuItem.setEnabled((presenter == null ||
        presenter.isTextExtractionEnabledByDocumentPermissions()) ||
        presenter.isTextSpeakEnabledByDocumentPermissions());
    menuItems.add(speakMenuItem);

    ToolbarMenuItem searchMenuItem = ToolbarMenuItem.createItem(context, Ids.toolbar_menu_search_text_action,
        DrawableUtils.getDrawable(context, searchIconResId),
        LocalizationUtils.getString(context, Strings.search, null),
        iconColor, iconActivatedColor, ToolbarMenuItem.Alignment.END, false);
    menuItems.add(searchMenuItem);

    // Share is added only for a bound controller whose configuration allows sharing. It is then
    // enabled under the same two conditions as copy.
    if (presenter != null && presenter.isTextSharingEnabledByConfiguration()) {
      ToolbarMenuItem shareMenuItem = ToolbarMenuItem.createItem(context, Ids.toolbar_menu_share_text_action,
          DrawableUtils.getDrawable(context, shareIconResId),
          LocalizationUtils.getString(context, Strings.share, null),
          iconColor, iconActivatedColor, ToolbarMenuItem.Alignment.END, false);
      shareMenuItem.setEnabled(presenter.isTextExtractionEnabledByDocumentPermissions() &&
          Configuration.getInstance().isFeatureEnabled(Feature.Flag.TEXT_COPY_PASTE));
      menuItems.add(shareMenuItem);
    }

    ToolbarMenuItem linkMenuItem = ToolbarMenuItem.createItem(context, Ids.toolbar_menu_create_link_action,
        DrawableUtils.getDrawable(context, linkIconResId),
        LocalizationUtils.getString(context, Strings.link, null),
        iconColor, iconActivatedColor, ToolbarMenuItem.Alignment.END, false);
    // Unlike the other items, link creation is disabled when no controller is bound.
    linkMenuItem.setEnabled(presenter != null && presenter.isLinkCreationEnabledByConfiguration());
    menuItems.add(linkMenuItem);

    return menuItems;
  }

  /**
   * Sets appearance only; no menu items exist until setTextDocument binds a controller.
   */
  private void init(@NonNull Context context) {
    setId(Ids.toolbar_text_selection);

    TypedArray a = context.getTheme().obtainStyledAttributes(null,
        TEXT_SELECTION_ATTRS, DEFAULT_STYLE_ATTR, 0);

    iconColor = a.getColor(Styleables.TextSelectionToolbar_itemColor,
        getDefaultIconsColor());
    iconActivatedColor = a.getColor(Styleables.TextSelectionToolbar_itemColor_activated,
        getDefaultIconsColorActivated());
    shareIconResId = a.getResourceId(Styleables.TextSelectionToolbar_shareIcon, DefaultResources.shareIcon);
    copyIconResId = a.getResourceId(Styleables.TextSelectionToolbar_copyIcon, DefaultResources.copyIcon);
    speakIconResId = a.getResourceId(Styleables.TextSelectionToolbar_speakIcon, DefaultResources.speakIcon);
    highlightIconResId = a.getResourceId(Styleables.TextSelectionToolbar_highlightIcon, DefaultResources.highlightIcon);
    searchIconResId = a.getResourceId(Styleables.TextSelectionToolbar_searchIcon, DefaultResources.searchIcon);
    linkIconResId = a.getResourceId(Styleables.TextSelectionToolbar_linkIcon, DefaultResources.linkIcon);
    // Released after the last read; the fields above keep the values.
    a.recycle();

    // Applies the icon color to the close button.
    closeButton.setIconColor(iconColor);
    setDragButtonColor(iconColor);
  }

  /**
   * Sets the {@link TextSelectionController} this toolbar should monitor.
   *
   * @param presenter Text selection controller to bind to the toolbar.
   */
  public void setTextDocument(TextSelectionController presenter) {
    // Clearing first stops speech from the previous binding and resets menuBuilt, so the menu is
    // rebuilt for the new controller's permissions. Passing null leaves the toolbar unbound and
    // nothing is rebuilt.
    clearTextDocument();

    this.presenter = presenter;
    setUpMenuItems();
  }

  /**
   * Clear references to any {@link TextSelectionController}.
   */
  public void clearTextDocument() {
    if (presenter != null) {
      presenter = null;
      // Speech is stopped only when a controller was actually bound.
      TextToSpeechHelper.stop();
    }

    menuBuilt = false;
  }

  @Override
  protected void onItemClicked(@NonNull ToolbarMenuItem menuItem) {
    // The selection is read once so every branch uses the same one. Clicks, the close button
    // included, are ignored when there is no controller or no selection.
    final TextSelection textSelection =
        presenter != null ? presenter.getTextSelection() : null;

    if (presenter != null && textSelection != null) {
      int id = menuItem.getId();

      if (menuItem == closeButton) {
        presenter.exitActiveMode();
      } else if (id == Ids.toolbar_menu_share_text_action) {
        // Sharing is skipped for null or empty text, and no analytics event is sent in that case.
        if (!TextUtils.isEmpty(textSelection.text)) {
          ShareHelper.shareText(getContext(), textSelection.text);
          Analytics.getInstance().event("perform_text_selection_action").putString("action", "share").putInt(textSelection.pageIndex, "page_index").send();
        }
      } else if (id == Ids.toolbar_menu_copy_text_action) {
        // Copying ends selection mode right after, unlike share and speak, which leave it active.
        ClipboardUtils.copyToClipboard(textSelection.text, "", getContext(), Strings.text_copied_to_clipboard, Gravity.TOP);
        presenter.exitActiveMode();
        Analytics.getInstance().event("perform_text_selection_action").putString("action", "clipboard").putInt(textSelection.pageIndex, "page_index").send();
      } else if (id == Ids.toolbar_menu_highlight_text_action) {
        presenter.highlightSelectedText();
      } else if (id == Ids.toolbar_menu_speak_text_action) {
        TextToSpeechHelper.speak(getContext(), textSelection.text);
        Analytics.getInstance().event("perform_text_selection_action").putString("action", "tts").putInt(textSelection.pageIndex, "page_index").send();
      } else if (id == Ids.toolbar_menu_search_text_action) {
        if (presenter != null) {
          presenter.searchSelectedText();
        }
      } else if (id == Ids.toolbar_menu_create_link_action) {
        if (presenter != null) {
          presenter.createLinkAboveSelectedText();
        }
      }
    }
  }

  @Override
  public boolean isControllerBound() {
    return presenter != null;
  }
}
