/*
 * Connects NavigationListAdapter's three view fields to the views with matching ids inside a row,
 * and clears them again on unbind.
 */
package link.prirovex.mikanandroid.legacy.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import binding.ViewBindingUtils;

import link.prirovex.mikanandroid.R;

public class NavigationListAdapter_ViewBinding implements Unbinder {
    private NavigationListAdapter target;

    public NavigationListAdapter_ViewBinding(NavigationListAdapter target, View source) {
        this.target = target;

        target.topLayout = ViewBindingUtils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
        target.image = ViewBindingUtils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.text = ViewBindingUtils.findRequiredViewAsType(source, R.id.title, "field 'text'", TextView.class);
    }

    @Override
    public void unbind() {
        // target is copied to a local first, so the adapter's fields can still be cleared after
        // the field itself is nulled.
        NavigationListAdapter target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topLayout = null;
        target.image = null;
        target.text = null;
    }
}
