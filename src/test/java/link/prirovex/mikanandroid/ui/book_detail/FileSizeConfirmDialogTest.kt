/*
 * Renders the confirm dialog composable on its own in a compose rule, with counting lambdas as its
 * start and cancel callbacks. It checks the size sentence and that the download button calls only
 * the start callback. The config uses the plain Application class, so the app's own application
 * class is not started.
 */
package link.prirovex.mikanandroid.ui.book_detail

import android.app.Application
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Before an e-book download the book detail asks with the file's size; only the button starts it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileSizeConfirmDialogTest {
    /**
     * createComposeRule hosts the content in its own empty activity, so no app screen is started.
     */
    @get:Rule val compose = createComposeRule()

    @Test
    fun showsTheSizeAndStartsOnlyFromTheButton() {
        var starts = 0
        var cancels = 0
        // The arguments are the size text, then the start callback, then the cancel callback,
        // matching the counters checked below.
        compose.setContent { FileSizeConfirmDialog("12.5 MB", { starts++ }, { cancels++ }) }

        compose.onNodeWithText("ファイルサイズは 12.5 MB です。").assertIsDisplayed()
        compose.onNodeWithText("ダウンロードする").performClick()
        assertEquals(1, starts)
        // Cancel stays at 0, so the download button must not call both callbacks.
        assertEquals(0, cancels)
    }
}
