/*
 * A TextView that shows a school ranking point through a formatted, HTML-parsed string resource.
 */
package link.mikan.mikanandroid.ui.ranking;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import link.mikan.mikanandroid.R;

public class SchoolRankingPointTextView extends TextView {
    public SchoolRankingPointTextView(Context context) {
        this(context, null);
    }

    public SchoolRankingPointTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SchoolRankingPointTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The point is the only argument to String.format on the resource text, and Html.fromHtml
     * parses the result, so markup in the resource appears as styled text.
     */
    public void showPoint(Context context, int point) {
        setText(Html.fromHtml(String.format(context.getString(R.string.text_label_schoo_ranking_share_point), point)));
    }
}
