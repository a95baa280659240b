/*
 * Caches character widths and line vertical bounds for a text block, scaled from page units to
 * view pixels. Each entry is computed on first lookup and kept in nullable arrays sized from the
 * block's line count and text length. invalidate replaces both arrays, and setScale calls it only
 * when the scale actually changes.
 */
package com.pspdfkit.internal.views.contentediting

import com.pspdfkit.internal.TextBlock
import kotlin.math.roundToInt

/**
 * Cache layer for rendered text metrics of a text block.
 */
class TextMetrics(
    private val textBlock: TextBlock,
    private var scale: Float
) {
    private var lineBounds = createLineCache()
    private var charWidths = createCharWidthCache()

    fun getCharWidth(index: Int): Int {
        val cached = charWidths[index]
        if (cached != null) return cached
        // The width comes from the run's origin x, scaled and rounded together with the scaled
        // ascent, minus the rounded ascent. A missing run gives 0.
        val width = textBlock.getRunAt(index, false).value?.run {
            val ascent = fontSize.ascent * scale
            (origin.x * scale + ascent).roundToInt() - ascent.roundToInt()
        } ?: 0
        charWidths[index] = width
        return width
    }

    fun getLineBounds(index: Int): LineBounds {
        // The argument is a character index, so it is mapped to its line before the cache lookup.
        val lineIndex = textBlock.getLineIndex(index)
        val cached = lineBounds[lineIndex]
        if (cached != null) return cached
        val bounds = textBlock.getLine(lineIndex).lineBox.run {
            LineBounds(
                (-descent * scale).roundToInt(),
                (ascent * scale).roundToInt()
            )
        }
        lineBounds[lineIndex] = bounds
        return bounds
    }

    fun invalidate() {
        charWidths = createCharWidthCache()
        lineBounds = createLineCache()
    }

    fun setScale(scale: Float) {
        if (scale == this.scale) return
        this.scale = scale
        invalidate()
    }

    private fun createLineCache() = arrayOfNulls<LineBounds>(textBlock.lineCount)

    private fun createCharWidthCache() = arrayOfNulls<Int>(textBlock.textInfo.text.length)

    class LineBounds(val top: Int, val bottom: Int) {
        val height: Int = -top + bottom
    }
}
