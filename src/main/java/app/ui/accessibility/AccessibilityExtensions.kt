package app.ui.accessibility

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.view.accessibility.AccessibilityManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * TalkBack erişilebilirlik durumunu kontrol et.
 */
private fun AccessibilityManager?.isTalkbackEnabled(): Boolean = hasTalkbackService()

/**
 * Durum değerini güncelle.
 */
private fun MutableState<Boolean>.updateTalkbackState(enabled: Boolean) {
    this.value = enabled
}

/**
 * Durum değerini oku.
 */
private fun MutableState<Boolean>.readTalkbackState(): Boolean =
    this.value

/**
 * TalkBack durumunu State olarak döner.
 *
 * Erişilebilirlik servisine alıcı context üzerinden erişilir.
 *
 * @return TalkBack durumunu temsil eden State
 */
@Composable
fun Context.collectIsTalkbackEnabledAsState(): State<Boolean> {
    val manager = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?

    val isEnabled = remember { mutableStateOf(manager.isTalkbackEnabled()) }
    // Starts from the manager's current flag; a missing manager counts as disabled.
    val isAccessibilityEnabled = remember { mutableStateOf(manager?.isEnabled ?: false) }

    manager?.apply {
        val listener =
            remember(isAccessibilityEnabled) {
                { enabled: Boolean ->
                    isAccessibilityEnabled.updateTalkbackState(enabled)
                }
            }
        // One listener per manager while on screen, removed when the caller leaves composition.
        DisposableEffect(this) {
            val stateListener = AccessibilityManager.AccessibilityStateChangeListener { listener(it) }
            addAccessibilityStateChangeListener(stateListener)
            onDispose { removeAccessibilityStateChangeListener(stateListener) }
        }
    }

    // Keyed on the accessibility flag, so the TalkBack check reruns only when that flag flips.
    LaunchedEffect(isAccessibilityEnabled.readTalkbackState()) {
        // The service list is queried only while accessibility is on; otherwise TalkBack is
        // reported off.
        isEnabled.value = if (isAccessibilityEnabled.readTalkbackState()) manager.isTalkbackEnabled() else false
    }

    return isEnabled
}

/**
 * TalkBack servisinin aktif olup olmadığını kontrol et.
 */
private fun AccessibilityManager?.hasTalkbackService(): Boolean =
    this
        ?.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
        ?.any {
            // Matches either of two TalkBack process names; any other spoken-feedback service is
            // ignored.
            it.resolveInfo.serviceInfo.processName == "com.google.android.marvin.talkback" ||
                it.resolveInfo.serviceInfo.processName == "com.samsung.android.accessibility.talkback"
        } == true

/**
 * Metnin verilen paint ile ölçülen yüksekliğini döner.
 */
fun String.measureTextHeight(paint: Paint): Int {
    val bounds = Rect()
    paint.getTextBounds(this, 0, length, bounds)
    // This is the height of the tight glyph bounds for this string, not the font's line height.
    return bounds.height()
}

val Any?.isNotNull get() = this != null
