/*
 * Shows products as rows in a RecyclerView, surrounded by optional header and footer views.
 * Positions run as headers, then products, then footers, and getItemViewType, getProduct and
 * addProducts all offset by the header count. Row clicks and purchase-button clicks both go to
 * onProductClick, an empty hook that subclasses override.
 */
package link.mikan.mikanandroid.ui.paid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.text.HtmlCompat;

import java.util.ArrayList;
import java.util.List;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.data.model.PaidItem;

public class PaidItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final List<PaidItem> products = new ArrayList<>();
  
  private final List<View> footerViews = new ArrayList<>();
  
  private final List<View> headerViews = new ArrayList<>();
  
  private LayoutInflater inflater;
  
  public PaidItemListAdapter(Context context) {
    this.inflater = LayoutInflater.from(context);
  }
  
  @Override
  public int getItemViewType(int position) {
    // Type 0 is a product row and type 1 a header or footer. Example: with 1 header and 3
    // products, position 0 and positions 4 and up are type 1, and positions 1 to 3 are type 0.
    return (position < this.headerViews.size() || position >= this.headerViews.size() + this.products.size()) ? 1 : 0;
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder.getItemViewType() == 0) {
      PurchaseItemViewHolder purchaseItemViewHolder = (PurchaseItemViewHolder)holder;
      final PaidItem paidItem = getProduct(position);
      if (paidItem != null) {
        purchaseItemViewHolder.titleTextView.setText(paidItem.getTitle());
        purchaseItemViewHolder.priceTextView.setText(paidItem.getPrice());
        // HTML in the product description is rendered as styled text.
        purchaseItemViewHolder.descriptionTextView.setText(HtmlCompat.fromHtml(paidItem.getDescription(), 63));
        purchaseItemViewHolder.purchaseButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View clickedView) {
                PaidItemListAdapter.this.onProductClick(paidItem);
              }
            });
      } 
    } else {
      // ヘッダー/フッターのビューをコンテナに付け替える
      ExtraViewHolder extraViewHolder = (ExtraViewHolder)holder;
      View view;
      // A footer's index is the position minus headers and products, so with 1 header and 3
      // products, position 4 is footer 0.
      if (position < this.headerViews.size()) {
        view = this.headerViews.get(position);
      } else {
        view = this.footerViews.get(position - (this.headerViews.size() + this.products.size()));
      }
      // A view can have only one parent, so it is detached from any container it was bound to
      // before being added to this one.
      ViewGroup parent = (ViewGroup)view.getParent();
      if (parent != null) {
        parent.removeView(view);
      }
      extraViewHolder.container.addView(view);
    } 
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    FrameLayout frameLayout;
    if (viewType == 0) {
      View view = this.inflater.inflate(R.layout.list_row_purchase_item, parent, false);
      final PurchaseItemViewHolder holder = new PurchaseItemViewHolder(view);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
              // Reads the holder's adapter position at click time, so the tap maps to the product
              // now in that row even after items shift.
              PaidItem paidItem = PaidItemListAdapter.this.getProduct(holder.getAdapterPosition());
              if (paidItem == null)
                return; 
              PaidItemListAdapter.this.onProductClick(paidItem);
            }
          });
      return holder;
    } 
    frameLayout = new FrameLayout(parent.getContext());
    // The container fills the parent's width and wraps its content's height.
    frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
    return new ExtraViewHolder(frameLayout);
  }
  
  /**
   * Empty by default; subclasses override it to react to a tapped product.
   */
  protected void onProductClick(PaidItem paidItem) {}
  
  public void addProducts(List<PaidItem> newProducts) {
    // New products go right after the existing ones and before the footers. Example: 0 headers, 2
    // products, adding 3 notifies an insert of 3 items at position 2.
    int i = this.headerViews.size();
    List<PaidItem> list = this.products;
    i += list.size();
    list.addAll(newProducts);
    notifyItemRangeInserted(i, newProducts.size());
  }
  
  public PaidItem getProduct(int position) {
    // Converts an adapter position to a product index by subtracting the header count; a position
    // outside the product range makes List.get throw.
    return this.products.get(position - this.headerViews.size());
  }
  
  @Override
  public int getItemCount() {
    return this.headerViews.size() + this.products.size() + this.footerViews.size();
  }
  
  private static class ExtraViewHolder extends RecyclerView.ViewHolder {
    private final FrameLayout container;
    
    public ExtraViewHolder(View view) {
      super(view);
      // Only onCreateViewHolder creates this holder, and it passes a FrameLayout, so the cast
      // holds.
      this.container = (FrameLayout)view;
    }
  }
  
  static class PurchaseItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.description_text_view)
    TextView descriptionTextView;
    
    @BindView(R.id.price_text_view)
    TextView priceTextView;
    
    @BindView(R.id.purchase_button)
    Button purchaseButton;
    
    @BindView(R.id.title_text_view)
    TextView titleTextView;
    
    public PurchaseItemViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
