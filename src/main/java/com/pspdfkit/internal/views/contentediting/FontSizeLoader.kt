/*
 * Loads the standard font sizes from resources, sorted ascending, for lazy initialization.
 */
package com.pspdfkit.internal.views.contentediting

import android.content.Context
import com.pspdfkit.R

internal class FontSizeLoader(private val context: Context) : Function0<List<Int>> {
    override fun invoke() = context.resources.getIntArray(R.array.standard_font_sizes).toList().sorted()
}
