/*
 * Shows the school's student count from an HTML string resource, with separate wording when the
 * count is unknown.
 */
package link.mikan.mikanandroid.ui.interview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import link.mikan.mikanandroid.R;

public class StudentNumTextView extends TextView {

    public StudentNumTextView(Context context) {
        this(context, null);
    }

    public StudentNumTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudentNumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showStudentNum(Context context, Integer studentNum) {
        String text;
        // Taking Integer rather than int lets the dialog pass null when it has no school data; the
        // count follows the color code in the pattern.
        if (studentNum != null) {
            text = String.format(context.getString(R.string.html_request_interview_student_num),
                    context.getString(R.string.color_code_third_text), studentNum);
        } else {
            // Unlike the school-name view, this null-case resource is still formatted, and it
            // receives only the color code.
            text = String.format(context.getString(R.string.html_request_interview_student_num_null),
                    context.getString(R.string.color_code_third_text));
        }
        setText(Html.fromHtml(text));
    }
}
