/*
 * Adds a click modifier whose handler goes through a Throttler taken from a composition local, so
 * a click is dropped when the last accepted one was within the interval. Because that Throttler is
 * shared, a click on any safeClickable under the same provider also blocks the others, not just
 * itself.
 */
package app.ui.util

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.NoInspectorInfo
import androidx.compose.ui.semantics.Role

val sharedThrottler = compositionLocalOf { Throttler() }

/**
 * 指定された時間以内に連続してクリックされないようにします（基準は最後にクリックされた時間です）。
 * これにより連続クリックによる処理の重複やシステムの多重起動を防ぐことができます
 *
 * 引数と処理内容は基本的に`Modifier.clickable`と同様です。
 *
 * @param onClick onClickの引数とほぼ同じ。
 */
fun Modifier.safeClickable(
    interval: Long = 1000L,
    enabled: Boolean = true,
    role: Role? = null,
    onClickLabel: String? = null,
    onClick: () -> Unit
): Modifier = composed {
    composed(
        inspectorInfo = NoInspectorInfo
    ) {
        val throttler = sharedThrottler.current
        // The source is remembered so it survives recomposition, because clickable needs one
        // stable source to track press state for the indication.
        val interactionSource = remember { MutableInteractionSource() }

        clickable(
            interactionSource = interactionSource,
            indication = LocalIndication.current,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                throttler.runIfIntervalElapsed(interval, onClick)
            }
        )
    }
}
