/*
 * Binds a minimal layout: a RelativeLayout root with one required text child. bind looks up
 * messageText under the given root and throws with its resource name if absent. inflate expands
 * LayoutResources.message, attaches it when asked, and then calls bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.prirovex.mikanandroid.IdResources;
import link.prirovex.mikanandroid.LayoutResources;

/**
 * Simple init with factories.
 */
public final class MessageBinding implements ViewBinding {
  /**
   * Held as RelativeLayout; bind casts the root only after messageText is found.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView messageText;

  private MessageBinding(@NonNull RelativeLayout rootView, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // IdResources.messageText is also used by DetailItemBinding, where it fills subtitleText.
      id = IdResources.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new MessageBinding((RelativeLayout) rootView, messageText);
    }
    // Only reached when the single lookup returned null, so id is always IdResources.messageText
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent for layout params but does not attach; the following check adds the view only
    // when attachToParent is true.
    View root = inflater.inflate(LayoutResources.message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
