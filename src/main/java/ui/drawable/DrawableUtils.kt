/*
 * Keeps one main-looper Handler, created on first use, and converts a Drawable's intrinsic size
 * into a Compose Size.
 */
package ui.drawable

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.geometry.Size

private val mainHandler: Lazy<Handler> = lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }

internal fun Drawable.packIntrinsicSize(): Size =
    if (intrinsicWidth >= 0 && intrinsicHeight >= 0) {
        Size(intrinsicWidth.toFloat(), intrinsicHeight.toFloat())
    } else {
        Size.Unspecified
    }

internal fun getMainHandler(): Handler = mainHandler.value
