/*
 * Finds the title, price, description and purchase button of one product row and assigns them to
 * the holder's fields; unbind drops the target and those four references so the row views are no
 * longer held.
 */
package link.mikan.mikanandroid.ui.paid;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class PaidItemListAdapter$PurchaseItemViewHolder_ViewBinding implements Unbinder {
  private PaidItemListAdapter.PurchaseItemViewHolder target;
  
  public PaidItemListAdapter$PurchaseItemViewHolder_ViewBinding(PaidItemListAdapter.PurchaseItemViewHolder target, View source) {
    this.target = target;
    // findRequiredViewAsType throws if the row layout lacks one of these ids or the view has
    // another type, so list_row_purchase_item must provide all four views.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.price_text_view, "field 'priceTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    target.purchaseButton = Utils.findRequiredViewAsType(source, R.id.purchase_button, "field 'purchaseButton'", Button.class);
  }
  
  @Override
  public void unbind() {
    PaidItemListAdapter.PurchaseItemViewHolder target = this.target;
    // Calling unbind twice throws, because the target is nulled by the first call.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared."); 
    this.target = null;
    target.titleTextView = null;
    target.priceTextView = null;
    target.descriptionTextView = null;
    target.purchaseButton = null;
  }
}
