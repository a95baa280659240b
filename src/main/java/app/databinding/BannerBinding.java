/*
 * Wraps the banner layout and keeps typed references to its four required children, so callers can
 * reach them without repeated lookups. inflate builds the view tree from LayoutResources.banner,
 * optionally attaches it to a parent, and hands the root to bind. bind resolves each child by id
 * in a fixed order. It either returns a binding holding all of them or throws an exception that
 * names the first id it could not find. The constructor is private and is called only from bind,
 * so every instance has all five references set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.prirovex.mikanandroid.IdResources;
import link.prirovex.mikanandroid.LayoutResources;

/**
 * Simple init with factories.
 */
public final class BannerBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to ConstraintLayout only after all four
   * children are found, so a wrong root type surfaces as ClassCastException, not as the missing-id
   * error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView headerText;

  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  private BannerBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView headerText,
      @NonNull ImageView bannerImage, @NonNull Guideline startGuideline,
      @NonNull Guideline endGuideline) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.bannerImage = bannerImage;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params from it, while false keeps the new
    // view detached, so attaching stays an explicit step controlled by attachToParent.
    View root = inflater.inflate(LayoutResources.banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerBinding bind(@NonNull View rootView) {
    // Reassigned just before each lookup, so when a lookup returns null and the labeled block is
    // left, id still holds the id that failed.
    int id;
    missingId: {
      id = IdResources.bannerHeaderText;
      AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = IdResources.bannerImage;
      ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = IdResources.startGuideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = IdResources.endGuideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      return new BannerBinding((ConstraintLayout) rootView, headerText, bannerImage, startGuideline,
          endGuideline);
    }
    // Turns the numeric id into its resource name so the message is readable; if only endGuideline
    // is absent, the first three lookups succeed and the exception names endGuideline's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
