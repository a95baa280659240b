/*
 * Renders drawPieChart inside a Compose test rule under AppTheme with a plain Application and
 * checks that Grade.A_PLUS is shown as the text A+; only the text is asserted, not the 0.25 share.
 */
package app.reading

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.model.Grade
import link.prirovex.mikanandroid.compose.theme.AppTheme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PieChartTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun theChartShowsItsGrade() {
        compose.setContent { AppTheme { drawPieChart(ratio = 0.25f, grade = Grade.A_PLUS) } }
        compose.onNodeWithText("A+").assertExists()
    }
}
