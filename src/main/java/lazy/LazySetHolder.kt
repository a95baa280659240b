/*
 * Holds a static Compose composition local through which a set of BookDetailRepository objects can
 * be handed down.
 */
package lazy

import androidx.compose.runtime.ProvidableCompositionLocal
import app.data.remote.BookDetailRepository
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * BookDetailRepository の集合を提供する値（既定値は null）
 */
object LazySetHolder {
    /**
     * Because it is a static local, changing the provided value recomposes the whole providing
     * subtree.
     */
    val lazySet: ProvidableCompositionLocal<Set<BookDetailRepository>?> = staticCompositionLocalOf(object : () -> Set<BookDetailRepository>? {
        override fun invoke(): Set<BookDetailRepository>? {
            return null
        }
    })
}
