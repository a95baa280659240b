/*
 * Scrolls the home screen's vertically scrolling list to the shelf titled [title]. It then taps
 * the "すべて見る" action whose vertical centre lies between that title's top and bottom, so that
 * shelves sharing the same action label are told apart by their row.
 */
package link.mikan.mikanandroid.ui.book_list

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode

/** Taps the "すべて見る" action that stands beside the home shelf's title [title] on its row. */
fun ComposeTestRule.openShelf(title: String) {
    onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
        .performScrollToNode(hasText(title))
    val row = onNodeWithText(title).fetchSemanticsNode().boundsInRoot
    val actions = onAllNodesWithText("すべて見る")
    // If no action lies on the title's row, indexOfFirst gives -1 and the lookup by that index
    // fails.
    actions[actions.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.center.y in row.top..row.bottom }].performClick()
}
