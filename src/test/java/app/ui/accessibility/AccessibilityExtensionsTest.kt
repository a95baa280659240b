/*
 * Checks that collectIsTalkbackEnabledAsState removes its accessibility state listener when it
 * leaves composition. The content calls it only while shown is true, and the listeners
 * Robolectric's ShadowAccessibilityManager keeps are counted by reflection before showing and
 * after hiding.
 */
package app.ui.accessibility

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.junit4.createComposeRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAccessibilityManager
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccessibilityExtensionsTest {
    @get:Rule val compose = createComposeRule()

    /**
     * The map is static and shared by every shadow manager, so the check compares with the count
     * before rather than with zero.
     */
    private fun listenerCount() =
        ReflectionHelpers.getStaticField<Map<*, *>>(ShadowAccessibilityManager::class.java, "onAccessibilityStateChangeListeners").size

    @Test
    fun leavingTheScreenLeavesNoListenerBehind() {
        val shown = mutableStateOf(false)
        compose.setContent { if (shown.value) LocalContext.current.collectIsTalkbackEnabledAsState() }
        val before = listenerCount()
        shown.value = true
        compose.waitForIdle()
        shown.value = false
        compose.waitForIdle()
        assertEquals(before, listenerCount())
    }
}
