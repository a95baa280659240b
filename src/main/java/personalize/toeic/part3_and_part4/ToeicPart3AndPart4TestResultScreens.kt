/*
 * Provides two column-scoped content slots for the test result area. One shows ExplanationScreen;
 * the other shows only a white box that fills the available space.
 */
package personalize.toeic.part3_and_part4

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

object ToeicPart3AndPart4TestResultScreens {

    val TestResultContent: @Composable ColumnScope.() -> Unit = {
        ExplanationScreen()
    }

    val TestResultPreview: @Composable ColumnScope.() -> Unit = {
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.White)
        )
    }
}
