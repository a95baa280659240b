/*
 * Renders ResetProgressScreen with a counting reset callback and checks that tapping the reset
 * label does nothing at first. Once the first clickable node, the agreement check box, has been
 * ticked, one tap counts exactly one reset.
 */
package app.book.ui

import android.app.Application
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The reset-progress sheet resets only after the user ticks the agreement. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResetProgressScreenTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun resetNeedsTheAgreementFirst() {
        var resets = 0
        compose.setContent { ResetProgressScreen(onClickResetProgress = { resets++ }, onClickBack = {}) }

        compose.onAllNodesWithText("リセットする").onFirst().performScrollTo().performClick()
        assertEquals(0, resets)

        // Takes the first node that has a click action. This relies on the check box coming before
        // every other clickable node in the screen's tree, so reordering the layout changes what
        // gets tapped.
        compose.onAllNodes(hasClickAction()).onFirst().performScrollTo().performClick() // the agreement check box
        compose.onAllNodesWithText("リセットする").onFirst().performScrollTo().performClick()
        assertEquals(1, resets)
    }
}
