/*
 * Binds a ConstraintLayout screen with a title, a subtitle, an icon, a content container, two
 * RecyclerViews and an empty-state text view. inflate builds the tree and gives its root to bind.
 * bind finds the seven children in a fixed order, stops at the first one that is absent, and
 * throws a NullPointerException whose message carries that id's resource name. The text and image
 * fields are typed as AppCompat widget classes, so the views in the layout must be those classes
 * or subclasses, or the assignments fail with ClassCastException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.prirovex.mikanandroid.IdResources;
import link.prirovex.mikanandroid.LayoutResources;

public final class RecyclerListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by the listTitleView id; the field and id names differ, which matters when reading error
   * messages.
   */
  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final AppCompatTextView subtitleView;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * primaryList and secondaryList are separate lookups by distinct ids. Neither depends on the
   * other being present, but primaryList is checked first.
   */
  @NonNull
  public final RecyclerView primaryList;

  @NonNull
  public final RecyclerView secondaryList;

  @NonNull
  public final AppCompatTextView emptyView;

  private RecyclerListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView titleView, @NonNull AppCompatTextView subtitleView,
      @NonNull AppCompatImageView iconView, @NonNull ConstraintLayout contentLayout,
      @NonNull RecyclerView primaryList, @NonNull RecyclerView secondaryList,
      @NonNull AppCompatTextView emptyView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.iconView = iconView;
    this.contentLayout = contentLayout;
    this.primaryList = primaryList;
    this.secondaryList = secondaryList;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent only supplies layout params during inflation; attachToParent true with a null parent
   * throws at addView.
   */
  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutResources.recycler_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Example: if secondaryList and emptyView are both missing, the break happens at the sixth
    // check with id holding secondaryList, and emptyView is never searched.
    missingId: {
      id = IdResources.listTitleView;
      // The generic lookup casts to AppCompatTextView here, so a view with this id that is not an
      // AppCompatTextView fails with ClassCastException.
      AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = IdResources.listSubtitleView;
      AppCompatTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = IdResources.listIconView;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = IdResources.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = IdResources.primaryList;
      RecyclerView primaryList = ViewBindings.findChildViewById(rootView, id);
      if (primaryList == null) {
        break missingId;
      }

      id = IdResources.secondaryList;
      RecyclerView secondaryList = ViewBindings.findChildViewById(rootView, id);
      if (secondaryList == null) {
        break missingId;
      }

      id = IdResources.emptyView;
      AppCompatTextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null; the root cast to ConstraintLayout
      // happens here.
      return new RecyclerListBinding((ConstraintLayout) rootView, titleView, subtitleView, iconView,
          contentLayout, primaryList, secondaryList, emptyView);
    }
    // getResourceName gives the package:type/entry form of the id; an id with no name throws
    // Resources.NotFoundException before the NullPointerException is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
