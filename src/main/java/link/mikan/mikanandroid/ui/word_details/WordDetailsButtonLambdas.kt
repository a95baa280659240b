/*
 * Stores a RowScope Compose lambda that draws the primary button label as bold 16sp text from a
 * string resource, without the vertical padding the secondary label adds.
 */
package link.mikan.mikanandroid.ui.word_details

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import link.mikan.mikanandroid.ResourceIds

internal object WordDetailsButtonLambdas {
    val lambda: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = ResourceIds.primaryButtonLabel),
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
}
}
