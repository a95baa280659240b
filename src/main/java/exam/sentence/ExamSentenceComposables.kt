/*
 * Holds a shared composable lambda for button rows that shows one white, 16sp text label read from
 * a string resource.
 */
package exam.sentence

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds

internal object ExamSentenceComposables {
    /**
     * Can be passed straight to any content slot typed as RowScope.() -> Unit.
     */
    val buttonContent: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(ResourceIds.buttonLabel),
            color = Color.White,
            fontSize = 16.sp
        )
    }
}
