/*
 * Inflates the prefecture selection layout and finds its select button by id once in the
 * constructor; getRoot returns whatever inflate returned.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import link.mikan.mikanandroid.R;

/**
 * View binding of fragment_select_prefecture, written from its caller (SelectPrefectureFragment): the button it
 * reads, looked up by id.
 */
public final class FragmentSelectPrefectureBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final Button selectButton;

  private FragmentSelectPrefectureBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.selectButton = rootView.findViewById(R.id.select_button);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectPrefectureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the root gets layout params from parent but stays detached for
    // the caller to add; true would attach the layout and return parent as rootView.
    return new FragmentSelectPrefectureBinding(inflater.inflate(R.layout.fragment_select_prefecture, parent, attachToParent));
  }
}
