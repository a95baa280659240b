package ui.drawable

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import b0.l_2
import b0.m_2

/**
 * Created on first use and never synchronised, so the first call must not race another thread;
 * every later call returns the same main-thread handler.
 */
private val mainHandler: Lazy<Handler> = lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }

/**
 * Packs both intrinsic dimensions only when neither is negative; a drawable without an intrinsic
 * width or height yields the fallback value instead.
 */
internal fun Drawable.packIntrinsicSize(): Long =
    if (intrinsicWidth >= 0 && intrinsicHeight >= 0) {
        m_2.a(intrinsicWidth, intrinsicHeight)
    } else {
        l_2.b.a()
    }

internal fun getMainHandler(): Handler = mainHandler.value
