/*
 * A button that shows the chosen entry of a string array and, when tapped, opens a bottom sheet
 * listing every entry. The constructor reads the title, entries and starting index from XML
 * attributes, and the click handler is attached only when title and entries were read and the
 * context is an AppCompatActivity. A pick flows from ItemsDialogFragment's list click through
 * ItemPickListener to selectItem, which updates the text and index and informs the registered
 * OnItemSelectedListener.
 */
package link.prirovex.mikanandroid.legacy.ui.ranking;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.Serializable;

import link.prirovex.mikanandroid.DeckAttributes;
import link.prirovex.mikanandroid.R;

/**
 * AppCompatButton のボトムシート版
 */
public class BottomDialogSpinner
	extends AppCompatButton
{
	private static final String TAG = BottomDialogSpinner.class.getSimpleName();

	Context host;
	String title;
	String[] items;
	int selectedIndex;
	OnItemSelectedListener itemSelectedListener;


	public BottomDialogSpinner(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BottomDialogSpinner(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.host = context;
		// Without attrs, title and items stay null and setupClickListener attaches nothing, so the
		// button does not open a sheet.
		if (attrs != null) readAttributes(context, attrs);
		setupClickListener();
	}

	private void readAttributes(@NonNull final Context context, @NonNull final AttributeSet attrs) {
		// 上位コンテキストから、定義済み属性の配列を取得
		final TypedArray typedArray = context.obtainStyledAttributes(
			attrs,
			DeckAttributes.BOTTOM_DIALOG_SPINNER
		);

		try {
			// Indexes are positions in DeckAttributes.BOTTOM_DIALOG_SPINNER: 2 is the title, 0 the
			// entries array resource, 1 the starting index, defaulting to 0.
			this.title = typedArray.getString(2);
			// Without an entries attribute the id is 0 and getStringArray throws
			// Resources.NotFoundException.
			this.items = getResources().getStringArray(
				typedArray.getResourceId(0, 0)
			);
			this.selectedIndex = typedArray.getInteger(1, 0);
			if (this.items.length > 0) {
				// The starting index must be below items.length; for example index 3 on a
				// three-entry array throws.
				this.setText(this.items[this.selectedIndex]);
			}
		} finally {
			typedArray.recycle();
		}
	}

	private void setupClickListener() {
		if (this.title == null || this.items == null) return;
		// showDialog casts host to AppCompatActivity for its support fragment manager, so other
		// contexts get no click handler.
		if (!(this.host instanceof AppCompatActivity)) return;
		this.setOnClickListener(this::showDialog);
	}

	private void showDialog(View view) {
		ItemsDialogFragment
			.newInstance(this.title, this.items, this::selectItem)
			.show(((AppCompatActivity)this.host).getSupportFragmentManager(), TAG);
	}

	/**
	 * Picks are ignored unless an OnItemSelectedListener is set: with none, neither selectedIndex
	 * nor the text changes.
	 */
	private void selectItem(int index) {
		if (this.itemSelectedListener != null) {
			this.selectedIndex = index;
			this.setText(this.items[index]);
			this.itemSelectedListener.onItemSelected(this, index);
		}
	}

	/**
	 * Holds the XML starting index until selectItem replaces it.
	 */
	public int getSelectedItemPosition() {
		return this.selectedIndex;
	}

	public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
		this.itemSelectedListener = listener;
	}


	/**
	 * Takes title and items through its arguments Bundle and reads them back in
	 * onCreateDialog. The listener is held in a field and is not kept across recreation.
	 */
	public static class ItemsDialogFragment
		extends BottomSheetDialogFragment
	{
		private String title;
		private String[] items;
		private ItemPickListener listener;

		/**
		 * Extends Serializable; the listener itself is held in a field, not put into the Bundle.
		 */
		public interface ItemPickListener
			extends Serializable
		{
			void onPicked(int which);
		}

		public static ItemsDialogFragment newInstance(
			@NonNull final String title,
			@NonNull final String[] items,
			ItemPickListener listener
		) {
			final ItemsDialogFragment inst = new ItemsDialogFragment();
			final Bundle args = new Bundle();
			args.putString("title", title);
			args.putStringArray("items", items);
			inst.listener = listener;
			inst.setArguments(args);
			return inst;
		}

		@NonNull
		@Override
		public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
			final Bundle args = this.requireArguments();
			this.title = args.getString("title");
			this.items = args.getStringArray("items");
			if (this.listener == null) this.listener = (ItemPickListener)args.getSerializable("listener");

			final BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
			dialog.setContentView(R.layout.dialog_bottom_spinner);

			final TextView titleTextView = dialog.findViewById(R.id.title);
			titleTextView.setText(this.title);

			final ListView itemListView = dialog.findViewById(R.id.items);
			itemListView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, items));
			// With no listener the rows get no click handler, so tapping an entry neither reports
			// it nor dismisses the sheet.
			if (this.listener != null) {
				itemListView.setOnItemClickListener(this::onItemPicked);
			}

			return dialog;
		}

		/**
		 * Reports the tapped row's position, which equals the index into items because the adapter
		 * shows items in order, then closes the sheet.
		 */
		private void onItemPicked(AdapterView<?> parent, View view, int position, long id) {
			this.listener.onPicked(position);
			dismiss();
		}
	}


	public interface OnItemSelectedListener {
		void onItemSelected(final BottomDialogSpinner parent, int index);
	}
}
