/*
 * Shows the user's nickname inside an HTML string resource, colored with the third-text color
 * code.
 */
package link.mikan.mikanandroid.ui.interview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import link.mikan.mikanandroid.R;

public class NicknameTextView extends TextView {

    public NicknameTextView(Context context) {
        this(context, null);
    }

    public NicknameTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NicknameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The pattern receives the color code first and the nickname second, so its placeholders must
     * match that order.
     */
    public void showNickname(Context context, String nickname) {
        String text = String.format(context.getString(R.string.html_request_interview_nickname),
                context.getString(R.string.color_code_third_text), nickname);

        setText(Html.fromHtml(text));
    }
}
