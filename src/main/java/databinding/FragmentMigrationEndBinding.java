/*
 * Inflates the migration end layout and finds its single text view by id once; the caller reaches
 * it through inquiryAnswer and shows getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import link.prirovex.mikanandroid.R;

/** View binding of fragment_migration_end, written from its caller (the older migration end page). */
public final class FragmentMigrationEndBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final TextView inquiryAnswer;

  private FragmentMigrationEndBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.inquiryAnswer = rootView.findViewById(R.id.inquiry_answer);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMigrationEndBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, inflate returns the parent, so both getRoot and the lookup of
    // inquiryAnswer start from the parent.
    return new FragmentMigrationEndBinding(inflater.inflate(R.layout.fragment_migration_end, parent, attachToParent));
  }
}
