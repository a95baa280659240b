// Stands for PSPDFKit's PdfThumbnailBar (com.pspdfkit:pspdfkit, not served; a renderer, not rebuilt): one plain
// numbered placeholder per page in a scrolling row; the current page's is marked; a tap reports its page.
package com.pspdfkit.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Draws numbered boxes, one per page in a scrolling row, not PSPDFKit's rendered page images;
 * setPages rebuilds them, setSelectedPage highlights one, and a tap reports its page.
 */
public class PdfThumbnailBar extends HorizontalScrollView {
    public interface OnPageChangedListener {
        void onPageChanged(PdfThumbnailBar thumbnailBar, int pageIndex);
    }

    private final LinearLayout row;
    private OnPageChangedListener listener;

    public PdfThumbnailBar(Context context) {
        super(context);
        row = new LinearLayout(context);
        addView(row);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) { this.listener = listener; }

    void setPages(int pageCount) {
        row.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            final int page = i;
            TextView thumbnail = new TextView(getContext());
            thumbnail.setText(String.valueOf(i + 1));
            thumbnail.setGravity(Gravity.CENTER);
            thumbnail.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams size = new LinearLayout.LayoutParams(90, 120);
            size.setMargins(8, 8, 8, 8);
            row.addView(thumbnail, size);
            thumbnail.setOnClickListener(v -> { if (listener != null) listener.onPageChanged(this, page); });
        }
    }

    void setSelectedPage(int pageIndex) {
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setBackgroundColor(i == pageIndex ? Color.rgb(255, 183, 77) : Color.WHITE);
        }
    }
}
