/*
 * Wraps the bottom_nav layout and keeps typed references to its divider, bottom navigation bar and
 * fragment container, so callers need no id lookups of their own. Both inflate overloads end in
 * bind. bind looks up each child by id in a fixed order and builds the binding only when all three
 * are found. A missing child ends binding with a NullPointerException that names the first absent
 * id. A root that is not a ConstraintLayout fails the cast instead.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.divider.MaterialDivider;

import link.prirovex.mikanandroid.IdResources;
import link.prirovex.mikanandroid.LayoutResources;

public final class BottomNavBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * Private, so instances come only from bind, which has already checked that every child exists.
   */
  private BottomNavBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialDivider divider,
      @NonNull BottomNavigationView bottomNavigation,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.divider = divider;
    this.bottomNavigation = bottomNavigation;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNavBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the returned root has no layout parameters from a container
    // until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed while attach is forced to false, so the inflater can use parent for
    // layout parameters without adding the view; the add happens only below, on request.
    View root = inflater.inflate(LayoutResources.bottom_nav, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomNavBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Example: if divider is found but bottomNavigation is not, id still holds
    // IdResources.bottomNavigation at the break, so the message names that id and
    // fragmentContainer is never searched.
    missingId: {
      id = IdResources.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = IdResources.bottomNavigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = IdResources.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new BottomNavBinding((ConstraintLayout) rootView, divider, bottomNavigation,
          fragmentContainer);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
