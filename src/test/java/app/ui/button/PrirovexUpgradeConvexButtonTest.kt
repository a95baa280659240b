/*
 * Renders the upgrade button inside AppTheme, captures the colours upgradeColorsFor gives for both
 * tiers during composition, and clicks the Lite button once by its text.
 */
package app.ui.button

import android.app.Application
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import link.prirovex.mikanandroid.compose.theme.AppTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrirovexUpgradeConvexButtonTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun premiumIsGoldLiteIsPrimaryAndTheButtonClicks() {
        // Filled in while the content composes, so they are read only after waitForIdle.
        var premium: ConvexButtonColor? = null
        var lite: ConvexButtonColor? = null
        var clicks = 0
        compose.setContent {
            AppTheme {
                premium = upgradeColorsFor(PlanTier.Premium)
                lite = upgradeColorsFor(PlanTier.Lite)
                PrirovexUpgradeConvexButton(tier = PlanTier.Lite, text = "Lite", onClick = { clicks++ })
            }
        }
        compose.onNodeWithText("Lite").performClick()
        compose.waitForIdle()
        // Exact ARGB comparisons: any change to either tier's background fails here.
        assertEquals(Color(0xFFE8AA00), premium!!.backgroundColor)
        assertEquals(Color(0xFFE26F00), lite!!.backgroundColor)
        // One performClick must reach onClick exactly once.
        assertEquals(1, clicks)
    }
}
