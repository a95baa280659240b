/*
 * Lays out text by taking line heights and character widths from the owning edit text's cached
 * metrics and draws nothing itself.
 */
package com.pspdfkit.internal.views.contentediting

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

class TextMetricsSpan(
    private val editText: ContentEditText
) : ReplacementSpan() {
    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) = Unit

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fmi: Paint.FontMetricsInt?): Int {
        val metrics = editText.textMetrics
        if (fmi != null) {
            val bounds = metrics.getLineBounds(start)
            fmi.top = bounds.top
            fmi.bottom = bounds.bottom
            fmi.ascent = fmi.top
            fmi.descent = fmi.bottom
        }
        // An index beyond the width cache measures as zero width instead of failing layout.
        return try {
            metrics.getCharWidth(start)
        } catch (e: ArrayIndexOutOfBoundsException) {
            0
        }
    }
}
