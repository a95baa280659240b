/*
 * Renders DetailScreenWithTheme with a counting onClickDetail and checks that the button labelled
 * お問い合わせする calls it exactly once per tap.
 */
package app.detail

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The data migration failure screen: its button shows its word (ComposeSingletons.buttonContent) and opens the inquiry. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DetailScreenTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun theButtonShowsItsWordAndTakesTheTap() {
        var inquiries = 0
        compose.setContent { DetailScreenWithTheme(onClickDetail = { inquiries++ }) }
        // onNodeWithText fails if the label matches no node or more than one.
        compose.onNodeWithText("お問い合わせする").performClick()
        assertEquals(1, inquiries)
    }
}
