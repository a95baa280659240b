package link.mikan.mikanandroid.ui.home;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import ll.Category;

/**
 * Follows the drawer home's rank pages (written from TopFragment): a move to the next or previous page is reported to
 * the screen, which changes the rank; the cover follows the pager.
 */
public class ChartPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public interface OnPageMovedListener {
        void onNextPage();

        void onPreviousPage();
    }

    private final View coverView;
    private OnPageMovedListener listener;
    private int currentPage;
    private Category category;

    public ChartPageChangeListener(View coverView) {
        this.coverView = coverView;
    }

    public void setOnPageMovedListener(OnPageMovedListener listener) { this.listener = listener; }

    public int getCurrentPage() { return currentPage; }

    public void setCurrentPage(int page) { this.currentPage = page; }

    public void setCategory(Category category) { this.category = category; }

    @Override
    public void onPageSelected(int position) {
        int previous = currentPage;
        currentPage = position;
        if (listener == null || position == previous) return;
        if (position > previous) listener.onNextPage();
        else listener.onPreviousPage();
    }
}
