/*
 * Binds the toolbar layout, whose root ConstraintLayout is exposed both through getRoot and as
 * contentLayout, and which holds a single Toolbar found by id. bind casts the root first, then
 * looks up the toolbar. It returns a binding only when the toolbar exists and otherwise throws a
 * NullPointerException naming the toolbar id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.prirovex.mikanandroid.IdResources;
import link.prirovex.mikanandroid.LayoutResources;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Always the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Toolbar toolbar;

  private ToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; the branch below adds the root only on request, and then parent
    // must be non-null.
    View root = inflater.inflate(LayoutResources.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // The root layout is also exposed as contentLayout.
    ConstraintLayout contentLayout = (ConstraintLayout) rootView;

    // The cast above already ran, so a root that is not a ConstraintLayout throws
    // ClassCastException before the toolbar lookup, unlike bindings that cast only after their
    // lookups.
    int id;
    missingId: {
      id = IdResources.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is cast again, but it yields the same object already held in contentLayout.
      return new ToolbarBinding((ConstraintLayout) rootView, contentLayout, toolbar);
    }
    // Only the toolbar lookup can break out, so this message always names the toolbar id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
