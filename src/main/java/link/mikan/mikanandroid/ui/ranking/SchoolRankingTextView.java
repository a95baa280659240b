/*
 * A TextView that shows a school's rank through a formatted, HTML-parsed string resource.
 */
package link.mikan.mikanandroid.ui.ranking;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import link.mikan.mikanandroid.R;

public class SchoolRankingTextView extends TextView {
    public SchoolRankingTextView(Context context) {
        this(context, null);
    }

    public SchoolRankingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SchoolRankingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The rank is the only format argument for the rank resource, and Html.fromHtml turns any
     * markup in that resource into styled text.
     */
    public void showRank(Context context, int rank) {
        setText(Html.fromHtml(String.format(context.getString(R.string.text_label_schoo_ranking_share_rank), rank)));
    }
}
