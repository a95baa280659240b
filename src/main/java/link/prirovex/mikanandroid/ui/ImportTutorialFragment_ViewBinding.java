/*
 * Fills ImportTutorialFragment's four view fields from the inflated layout and nulls them on
 * unbind. ButterKnife.bind in the fragment's onCreateView creates this binding, and onDestroyView
 * calls unbind.
 */
package link.prirovex.mikanandroid.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class ImportTutorialFragment_ViewBinding implements Unbinder {
  private ImportTutorialFragment target;

  public ImportTutorialFragment_ViewBinding(ImportTutorialFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has the wrong type. The quoted string
    // labels the field in that error.
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", ViewGroup.class);
    target.phoneImage = Utils.findRequiredViewAsType(source, R.id.phone_image, "field 'phoneImage'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.positive_button, "field 'positiveButton'", Button.class);
  }

  @Override
  public void unbind() {
    ImportTutorialFragment target = this.target;
    // Unbind works only once: the target reference is cleared before the fields, so a repeat call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLayout = null;
    target.phoneImage = null;
    target.description = null;
    target.positiveButton = null;
  }
}
