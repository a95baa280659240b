/*
 * A button that shows numbered answer text, switches among correct, default and false colour
 * schemes, and shrinks its vertical padding while the text wraps. setNumberedText keeps the
 * unnumbered text for getOriginalText, and onDraw checks the line count on every draw against the
 * padding captured at construction.
 */
package link.prirovex.mikanandroid.legacy.ui.test;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.f_2;
import androidx.core.content.ContextCompat;

import link.prirovex.mikanandroid.R;

public class TestButton extends f_2 {

    private String originalText;
    /**
     * Set while padding is shrunk, so single-line draws restore it only once instead of on every
     * draw.
     */
    private boolean paddingAdjusted = false;
    /**
     * Field initializers run after the super constructor, so these hold the padding applied from
     * attributes and style before onDraw ever changes it.
     */
    private int defaultPaddingBottom = getPaddingBottom();
    private int defaultPaddingTop = getPaddingTop();

    public TestButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * For (3, "apple") the button shows "3. apple" and getOriginalText returns "apple"; before the
     * first call it returns null.
     */
    public void setNumberedText(int number, String text) {
        originalText = text;
        setText(String.format("%d. %s", number, text));
    }

    public String getOriginalText() {
        return originalText;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // textが2行以上になったとき、上下のpaddingを1/3に縮める。
        if (getLineCount() > 1) {
            // Integer division, so a top padding of 20 becomes 6; left and right padding are kept.
            setPadding(getPaddingLeft(),
                    defaultPaddingTop / 3,
                    getPaddingRight(),
                    defaultPaddingBottom / 3);
            paddingAdjusted = true;
        } else if (paddingAdjusted) {
        	// 1行に戻ったらpadding変更をundoしてあげる
            setPadding(getPaddingLeft(),
                    defaultPaddingTop,
                    getPaddingRight(),
                    defaultPaddingBottom);
            paddingAdjusted = false;
        }
    }

    public void setCorrect(Context context) {
        setTextColor(ContextCompat.getColor(context, R.color.accent));
        setBackground(ContextCompat.getDrawable(context, R.drawable.test_button_correct));
    }

    public void setDefault(Context context) {
        setTextColor(ContextCompat.getColor(context, R.color.black_light));
        setBackground(ContextCompat.getDrawable(context, R.drawable.test_button_default));
    }

    public void setFalse(Context context) {
        setTextColor(ContextCompat.getColor(context, R.color.white));
        setBackground(ContextCompat.getDrawable(context, R.drawable.test_button_false));
    }
}
