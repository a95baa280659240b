/*
 * Keeps two shared column-scoped composable lambdas: one renders TestResultDetailScreen as the
 * screen content, and the other draws a filled box used as a divider.
 */
package app.personalize.part6

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import c0.k0_2

internal object ComposableSingletonsToeicPart6TestResultScreen {

    val toeicPart6TestResultScreenContent: @Composable ColumnScope.() -> Unit = {
        TestResultDetailScreen()
    }

    /**
     * Because of fillMaxSize, the box takes all the space its parent allows, so the caller sets
     * the divider's size.
     */
    val dividerContent: @Composable ColumnScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(k0_2.b.c())
        )
    }
}
