/*
 * Shows the fixed interview-request message from an HTML string resource, tinted with the primary
 * color code.
 */
package link.mikan.mikanandroid.ui.interview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import link.mikan.mikanandroid.R;

public class RequestInterviewMessageTextView extends TextView {

    public RequestInterviewMessageTextView(Context context) {
        this(context, null);
    }

    public RequestInterviewMessageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RequestInterviewMessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The color code is the only format argument; all of the message text comes from the resource.
     */
    public void setMessage(Context context) {
        setText(Html.fromHtml(String.format(context.getString(R.string.html_request_interview_message),
                context.getString(R.string.color_code_primary_color))));
    }
}
