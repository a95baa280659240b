/*
 * Builds one text page for each position of the rank pager, and reads its counts from the Realm
 * store each time a page is instantiated. The last position, pageCount - 1, is the whole-book
 * page, and position p before it shows rank p + 1. getItemPosition returns POSITION_NONE, so each
 * notifyDataSetChanged from setPageCount or refresh makes the pager drop and recreate its pages,
 * which is how new counts appear.
 */
package link.mikan.mikanandroid.ui.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import io.realm.Realm;
import ll.AccountManager;
import ll.Category;
import link.mikan.mikanandroid.R;
import ml.StudyStatistics;

/**
 * The drawer home's rank pages (written from TopFragment): one page a rank and a last one for the whole book, each
 * showing its new and weak words from the device's store; refresh redraws them.
 */
public class ChartPagerAdapter extends PagerAdapter {
    private final Context context;
    private final Realm realm;
    private int pageCount;

    public ChartPagerAdapter(Context context, Realm realm) {
        this.context = context;
        this.realm = realm;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { return pageCount; }

    @Override
    public int getItemPosition(Object object) { return POSITION_NONE; }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(context);
        Category category = AccountManager.getInstance().getCurrentCategory(context);
        // With no current category the page stays blank but is still added, so the page count and
        // the pager stay in step.
        if (category != null) {
            // Example: with pageCount 4, positions 0 to 2 ask for ranks 1 to 3 and position 3
            // counts the whole book.
            boolean whole = position == pageCount - 1;
            int fresh = whole ? StudyStatistics.countNewWords(realm, category) : StudyStatistics.countNewWordsInRank(realm, category, position + 1);
            int weak = whole ? StudyStatistics.countUnarchivedWords(realm, category) : StudyStatistics.countUnarchivedWordsInRank(realm, category, position + 1);
            page.setText(context.getString(R.string.top_chart_page, fresh, weak));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) { return view == object; }
}
