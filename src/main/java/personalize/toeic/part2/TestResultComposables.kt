/*
 * Two ColumnScope composable slots for a test result: a header Spacer and a content slot that
 * shows EmptyTestResult.
 */
package personalize.toeic.part2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import c0.k0_2

private object TestResultComposables {

    /**
     * Full-width Spacer painted with the background from k0_2.b.c().
     */
    val testResultHeader: @Composable ColumnScope.() -> Unit = {
        Spacer(Modifier
            .fillMaxWidth()
            .background(k0_2.b.c()))
    }

    val testResultContent: @Composable ColumnScope.() -> Unit = {
        EmptyTestResult()
    }

}
