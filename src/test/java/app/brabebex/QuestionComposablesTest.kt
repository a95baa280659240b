/*
 * Renders QuestionComposables.contentTertiary inside AppTheme and checks that the mode labels 4択,
 * カード and 例文 each appear exactly once.
 */
package app.brabebex

import android.app.Application
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import link.prirovex.mikanandroid.compose.theme.AppTheme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuestionComposablesTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun theExplicitModeListOffersEachModeOnce() {
        compose.setContent { AppTheme { QuestionComposables.contentTertiary() } }
        // assertCountEquals(1) fails both when a label is missing and when it is repeated.
        listOf("4択", "カード", "例文").forEach { compose.onAllNodesWithText(it).assertCountEquals(1) }
    }
}
