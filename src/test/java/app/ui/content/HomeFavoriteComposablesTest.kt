/*
 * Checks that homeFavoriteBookCoverCard hands its tap and long-press callbacks the card state
 * current at the moment of the gesture, rather than the state it first composed with. The card
 * sits in a mutableStateOf whose book name changes between two rounds of gestures, and each
 * callback must record "old" then "new".
 */
package app.ui.content

import android.app.Application
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import app.home.HomeBookCoverCardUiState
import link.prirovex.mikanandroid.compose.theme.AppTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeFavoriteComposablesTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun tapAndLongPressHandTheCardsCurrentState() {
        val card = mutableStateOf(HomeBookCoverCardUiState(bookId = "b1", bookName = "old", isWordBook = true))
        val tapped = mutableListOf<String>()
        val pressed = mutableListOf<String>()
        compose.setContent {
            AppTheme {
                homeFavoriteBookCoverCard(
                    uiState = card.value,
                    lazyListState = rememberLazyListState(),
                    onPrimary = { tapped += it.bookName },
                    onTertiary = { pressed += it.bookName },
                )
            }
        }
        // Found by the text this state shows in place of a cover; the same node is used for all
        // four gestures.
        val cover = compose.onNodeWithText("表紙がありません")
        cover.performClick()
        cover.performTouchInput { longClick() }
        // The change recomposes the card; waitForIdle lets that happen before the second pair of
        // gestures.
        card.value = card.value.copy(bookName = "new")
        compose.waitForIdle()
        cover.performClick()
        cover.performTouchInput { longClick() }
        compose.waitForIdle()
        // One entry per gesture, in order; a callback holding the first state would give "old"
        // twice.
        assertEquals(listOf("old", "new"), tapped)
        assertEquals(listOf("old", "new"), pressed)
    }
}
