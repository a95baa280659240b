/*
 * Renders SyunkanHowToLearnDialogComposable with a null argument and clicks the next button
 * through the first four pages, checking each page's title before the click. It then checks the
 * fifth page's title and its close button.
 */
package link.mikan.mikanandroid.ui.book_detail

import android.app.Application
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The how-to-learn sheet walks five pages with "next"; pages 3 and 4 share a title; the last offers "close". */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyunkanHowToLearnDialogTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun nextWalksThePagesToClose() {
        compose.setContent { SyunkanHowToLearnDialogComposable(null) }

        // The list has one title per click, four in all, so the loop ends on the fifth page.
        for (title in listOf("瞬間モードの学び方", "意味を思い浮かべる", "答えを確かめる", "答えを確かめる")) {
            compose.onNodeWithText(title).assertIsDisplayed()
            compose.onNodeWithText("次へ").performClick()
            compose.waitForIdle()
        }
        compose.onNodeWithText("くり返して覚える").assertIsDisplayed()
        compose.onNodeWithText("閉じる").assertIsDisplayed()
    }
}
