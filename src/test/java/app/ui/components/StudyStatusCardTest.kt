/*
 * Lays out two study cards in a Row under AppTheme, one with count 0 for REMEMBER and one with
 * count 3 for UNLEARN. It taps both by their labels and expects only the card with words to report
 * its level.
 */
package app.ui.components

import android.app.Application
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.model.RememberLevel
import link.prirovex.mikanandroid.compose.theme.AppTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StudyStatusCardTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun anEmptyLevelCannotBeChosen() {
        val chosen = mutableListOf<RememberLevel>()
        compose.setContent {
            AppTheme {
                Row {
                    // With a count of 0 the card's tap must have no effect, so onStatus is never
                    // called for it.
                    drawStudyCard(count = 0, status = RememberLevel.REMEMBER, onStatus = { chosen += it })
                    drawStudyCard(count = 3, status = RememberLevel.UNLEARN, onStatus = { chosen += it })
                }
            }
        }
        compose.onNodeWithText("覚えた").performClick()
        compose.onNodeWithText("未学習").performClick()
        // One entry only: a second report from either card also fails.
        assertEquals(listOf(RememberLevel.UNLEARN), chosen)
    }
}
