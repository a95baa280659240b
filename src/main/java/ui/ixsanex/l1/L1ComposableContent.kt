/*
 * Renders the answer section with only the given modifier, no playback state.
 */
package ui.ixsanex.l1

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * 解答部分
 */
@Composable
fun L1ComposableContent(modifier: Modifier) {

    AnswerSectionPublic(
        modifier = modifier
    )
}
