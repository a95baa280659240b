/*
 * Shows the school name from an HTML string resource, or uses a separate resource when no school
 * is known.
 */
package link.mikan.mikanandroid.ui.interview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import link.mikan.mikanandroid.R;

public class SchoolNameTextView extends TextView {

    public SchoolNameTextView(Context context) {
        this(context, null);
    }

    public SchoolNameTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SchoolNameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showSchoolName(Context context, String schoolName) {
        String text;
        // A school name goes in after the color code. Null selects the null-case resource, which
        // is used without formatting and so takes no color argument.
        if (schoolName != null) {
            text = String.format(context.getString(R.string.html_request_interview_school_name),
                    context.getString(R.string.color_code_third_text), schoolName);
        } else {
            text = context.getString(R.string.html_request_interview_school_name_null);
        }

        setText(Html.fromHtml(text));
    }
}
