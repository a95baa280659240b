/*
 * Shows a quiz answer button whose label is a question-number prefix followed by the answer text,
 * with the prefix styled by its own text appearance. setIndexedText must run first, because it
 * stores the prefix and text that setCorrect and setFalse reuse to rebuild the label with their
 * own prefix style. setDefault changes only the color and background. onDraw tightens the vertical
 * padding whenever the label wraps and restores it once the label fits on one line again.
 */
package link.prirovex.mikanandroid.ui.test

import android.content.Context
import android.graphics.Canvas
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import link.prirovex.mikanandroid.R

/**
 * テストのボタンを管理する
 */
class TestButton @JvmOverloads constructor(context: Context,
                                           attrs: AttributeSet? = null,
                                           defStyleAttr: Int = 0)
    : AppCompatButton(context, attrs, defStyleAttr) {

    var originalText: String? = null
    /**
     * True while the reduced padding is applied, so the original padding is restored only once,
     * when the label returns to a single line.
     */
    private var wasTwoLines = false
    private var indexText = ""
    /**
     * These initializers run after the superclass constructor has applied the XML attributes and
     * style, so they hold the padding the layout declared.
     */
    private val defaultPaddingBottom = paddingBottom
    private val defaultPaddingTop = paddingTop

    /**
     * ボタンのテキストを出題番号つきで変更する関数
     *
     * @param index 出題番号
     * @param text 文字列
     */
    fun setIndexedText(index: Int, text: String?) {
        originalText = text
        indexText = "$index　"
        val spanSize = TextAppearanceSpan(context, R.style.TestButtonIndexDefaultAppearance)
        val span = SpannableStringBuilder()
        span.append(indexText)
        // The span is set before the answer text is appended, so it covers only the prefix.
        span.setSpan(spanSize, 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.append(text)
        setText(span)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A declared top padding of 12 px becomes 4 px while the label wraps.
        if (lineCount > 1) {
            setPadding(paddingLeft,
                    defaultPaddingTop/3,
                    paddingRight,
                    defaultPaddingBottom/3)
            wasTwoLines = true
        } else if (wasTwoLines) {
            setPadding(paddingLeft,
                    defaultPaddingTop,
                    paddingRight,
                    defaultPaddingBottom)
            wasTwoLines = false
        }
    }

    fun setCorrect(context: Context) {
        setTextColor(ContextCompat.getColor(context, R.color.black_light))
        background = ContextCompat.getDrawable(context, R.drawable.test_button_correct)
        val spanSize = TextAppearanceSpan(this.context, R.style.TestButtonIndexCorrectAppearance)
        val span = SpannableStringBuilder()
        span.append(indexText)
        span.setSpan(spanSize, 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.append(originalText)
        setText(span)
    }

    fun setDefault(context: Context) {
        setTextColor(ContextCompat.getColor(context, R.color.black_light))
        background = ContextCompat.getDrawable(context, R.drawable.test_button_default)
    }

    fun setFalse(context: Context) {
        setTextColor(ContextCompat.getColor(context, R.color.black_alpha_30))
        background = ContextCompat.getDrawable(context, R.drawable.test_button_false)
        val spanSize = TextAppearanceSpan(this.context, R.style.TestButtonIndexFailAppearance)
        val span = SpannableStringBuilder()
        span.append(indexText)
        span.setSpan(spanSize, 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.append(originalText)
        setText(span)
    }
}
