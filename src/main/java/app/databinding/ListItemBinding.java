/*
 * Binds a list item layout rooted at a ConstraintLayout and exposes an icon, a nested RecyclerView
 * and a title. Only the three-argument inflate exists, so callers always pass a parent (or null)
 * and the attach flag. bind then finds each child by id and throws naming the first one that is
 * absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.prirovex.mikanandroid.IdResources;
import link.prirovex.mikanandroid.LayoutResources;

public final class ListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found through the itemIconView id; the field name differs from the id name, and error messages
   * show the id, not the field.
   */
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView titleView;

  private ListItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView,
      @NonNull RecyclerView listView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.listView = listView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, so the parent, if any, only supplies layout params; with attachToParent
   * true the parent must not be null.
   */
  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutResources.list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = IdResources.itemIconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // A view carrying this id that is not a RecyclerView fails the assignment with
      // ClassCastException rather than being reported missing.
      id = IdResources.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = IdResources.itemTitleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all three children have been found.
      return new ListItemBinding((ConstraintLayout) rootView, iconView, listView, titleView);
    }
    // Turns the failing id into its package:type/entry resource name; an id with no name throws
    // Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
