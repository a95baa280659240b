/*
 * Keeps one reusable composable lambda, for a Row-scoped button slot, that draws the button label
 * string resource at 16sp with the given modifier and color.
 */
package personalize.toeic.part7

import G.q1_2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds
import app.ui.intrinsic.M

object ExplanationSheetComposables {
    // Label shown inside the sheet's button
    val explanationContent: @Composable RowScope.() -> Unit = {
        q1_2.b(
            text = stringResource(ResourceIds.button_label),
            modifier = Modifier.M(),
            color = Color.g(),
            fontSize = 16.sp,
        )
    }
}
