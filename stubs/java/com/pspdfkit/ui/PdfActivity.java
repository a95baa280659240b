// Stands for PSPDFKit's PdfActivity (com.pspdfkit:pspdfkit, not served; a renderer, not rebuilt): opens the PDF file
// of the intent's data, shows its title, the current page as a plain placeholder ("page / pages") and a thumbnail
// bar, and reports loading, page changes and taps on the page to its subclass. Grants no licence feature.
package com.pspdfkit.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.pspdfkit.document.PdfDocument;

public class PdfActivity extends AppCompatActivity {
    private PdfDocument document;
    private int pageIndex = -1;
    private TextView titleView, pageView;
    private PdfThumbnailBar thumbnailBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        titleView.setTextSize(18);
        titleView.setPadding(24, 24, 24, 24);
        pageView = new TextView(this);
        pageView.setGravity(Gravity.CENTER);
        pageView.setTextColor(Color.BLACK);
        pageView.setBackgroundColor(Color.WHITE);
        pageView.setOnClickListener(v -> onDocumentClick());
        thumbnailBar = new PdfThumbnailBar(this);
        thumbnailBar.setOnPageChangedListener((bar, page) -> setPageIndex(page));
        screen.setBackgroundColor(Color.LTGRAY);
        screen.addView(titleView);
        screen.addView(pageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        screen.addView(thumbnailBar);
        setContentView(screen);
        // The document loads after onCreate has returned, as the SDK loads it asynchronously.
        new Handler(Looper.getMainLooper()).post(this::load);
    }

    private void load() {
        if (isDestroyed()) return;
        try {
            document = PdfDocument.open(this, getIntent().getData());
        } catch (Exception e) {
            onDocumentLoadFailed(e);
            return;
        }
        thumbnailBar.setPages(document.getPageCount());
        onDocumentLoaded(document);
        if (pageIndex < 0) setPageIndex(0);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) titleView.setText(title);
    }

    public PdfDocument getDocument() { return document; }

    public int getPageIndex() { return pageIndex; }

    public void setPageIndex(int pageIndex) {
        if (document == null || pageIndex < 0 || pageIndex >= document.getPageCount() || pageIndex == this.pageIndex) return;
        this.pageIndex = pageIndex;
        pageView.setText((pageIndex + 1) + " / " + document.getPageCount());
        thumbnailBar.setSelectedPage(pageIndex);
        onPageChanged(document, pageIndex);
    }

    public PdfThumbnailBar getThumbnailBar() { return thumbnailBar; }

    public void onDocumentLoaded(PdfDocument document) {}

    public void onDocumentLoadFailed(Throwable exception) {}

    public void onPageChanged(PdfDocument document, int pageIndex) {}

    public boolean onDocumentClick() { return false; }
}
