/*
 * Lint-only marker that limits an Int to FALSE 0 or TRUE 1; nothing is checked at runtime.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.def

import androidx.annotation.IntDef

@IntDef(BooleanInt.TRUE, BooleanInt.FALSE)
@Retention(AnnotationRetention.SOURCE)
annotation class BooleanInt {
    companion object {
        const val FALSE = 0
        const val TRUE = 1
    }
}
