/*
 * Binds a RelativeLayout form with two buttons, a text input and three text views. inflate builds
 * the tree and passes the root to bind, which finds six children by id in order. bind returns a
 * binding only when all six exist; otherwise it throws naming the first missing id. The root is
 * cast to RelativeLayout last, so a root of another layout class fails only after every child has
 * been found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.prirovex.mikanandroid.IdResources;
import link.prirovex.mikanandroid.LayoutResources;

public final class RelativeFormBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final Button negativeButton;

  /**
   * Typed as EditText, so the view with the inputField id must be an EditText or a subclass, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final EditText inputField;

  @NonNull
  public final TextView messageView;

  /**
   * Found through the formTitleView id, not an id called titleView.
   */
  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView hintView;

  private RelativeFormBinding(@NonNull RelativeLayout rootView, @NonNull Button positiveButton,
      @NonNull Button negativeButton, @NonNull EditText inputField,
      @NonNull TextView messageView, @NonNull TextView titleView,
      @NonNull TextView hintView) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.inputField = inputField;
    this.messageView = messageView;
    this.titleView = titleView;
    this.hintView = hintView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, so parent only contributes layout params, then adds the root if
   * asked; attachToParent true needs a non-null parent.
   */
  @NonNull
  public static RelativeFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutResources.relative_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The check order is positive button, negative button, input field, message, title, hint.
      // With negativeButton and hintView both absent, the message names negativeButton.
      id = IdResources.positiveButton;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = IdResources.negativeButton;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = IdResources.inputField;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = IdResources.messageView;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = IdResources.formTitleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = IdResources.hintView;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null.
      return new RelativeFormBinding((RelativeLayout) rootView, positiveButton, negativeButton,
          inputField, messageView, titleView, hintView);
    }
    // Turns the failing id into its resource name for the message; an id with no name throws
    // Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
