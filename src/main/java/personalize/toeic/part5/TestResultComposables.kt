/*
 * Supplies two column-scoped composable lambdas for the test result sheet. One shows
 * ResultDetailSheet, and the other fills all the space its parent allows with a plain white box,
 * drawing no content of its own.
 */
package personalize.toeic.part5

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal object TestResultComposables {
    val emptyContent: @Composable ColumnScope.()-> Unit = {
        ResultDetailSheet()
    }

    val dividerContent: @Composable ColumnScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        )
    }
}
