package com.pspdfkit.internal.views.forms

import android.graphics.Rect
import android.text.DynamicLayout
import android.text.InputFilter
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint

/** Drops trailing characters of the input until the resulting text fits in the text view's bounds. */
internal class AutoSizeInputFilter(private val textView: AudioLogger) : InputFilter {

    // Reuse a single Rect instance when computing text bounds.
    private val bounds = Rect()

    /**
     * Returns null to accept the input unchanged, or a shorter prefix of it when the combined text
     * would not fit.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val originalString = source.subSequence(start, end)
        var resultingString: CharSequence = originalString

        // Measure with a copy of the text view's paint.
        val textPaint = TextPaint()
        textPaint.set(textView.paint)

        if (textView.maxLines == 1) {
            // Shorten the input until the width of the whole text fits in the available width.
            // For singleline the total text may be longer than the input, so need to build the string from parts.
            val maxTextWidth = textView.width - textView.paddingLeft - textView.paddingRight
            // If even one character does not fit, the loop ends with an empty string and the whole
            // input is rejected.
            while (resultingString.isNotEmpty()) {
                // Example: dest "abc", dstart 1, dend 2, input "XY" gives "aXYc", then "aXc", then
                // "ac".
                val stringToRender = dest.replaceRange(dstart, dend, resultingString).toString()
                textPaint.textSize = textView.textSizeFor(stringToRender)
                textPaint.getTextBounds(stringToRender, 0, stringToRender.length, bounds)

                // Strict comparison: text exactly as wide as the available width is still
                // shortened.
                if (bounds.width() < maxTextWidth) {
                    break
                } else {
                    resultingString = resultingString.dropLast(1)
                }
            }
        } else {
            // A single DynamicLayout is reused while the text is shortened.
            val maxTextHeight = textView.height - textView.paddingBottom - textView.paddingTop
            val builder = SpannableStringBuilder(dest.replaceRange(dstart, dend, originalString))
            val staticLayout = textView.getLayout()
            // Without a layout nothing is measured, and the input is accepted unchanged.
            if (staticLayout != null) {
                val dynamicLayout = DynamicLayout(
                    builder,
                    textPaint,
                    staticLayout.getWidth(),
                    staticLayout.getAlignment(),
                    staticLayout.getSpacingMultiplier(),
                    staticLayout.getSpacingAdd(),
                    false)
                resultingString = originalString
                while (resultingString.isNotEmpty()) {
                    // The layout measures with this same paint, so the size is set before its line
                    // count and height are read.
                    textPaint.textSize = textView.textSizeFor(builder.toString())
                    // Text on a single line is accepted whatever its height.
                    if (dynamicLayout.lineCount == 1 || dynamicLayout.height < maxTextHeight) {
                        break
                    } else {
                        // Drop the last character of the input and rebuild the whole text.
                        resultingString = resultingString.dropLast(1)
                        // The layout is built on the builder, so replacing the builder's content
                        // makes it reflow.
                        builder.replace(0, builder.length, dest.replaceRange(dstart, dend, resultingString))
                    }
                }
            }
        }

        return if (resultingString == originalString) {
            // The original string didn't need to be changed.
            null
        } else {
            resultingString
        }
    }
}
