/*
 * Holds a reusable Compose lambda that draws the secondary button label as bold 16sp text from a
 * string resource, with 8dp padding above and below.
 */
package link.mikan.mikanandroid.ui.word_details

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.mikan.mikanandroid.ResourceIds

internal object ButtonLabelLambdas {
    /**
     * The RowScope receiver lets this be passed wherever a row content lambda is expected, such as
     * a button's content.
     */
    val lambda: @Composable RowScope.() -> Unit = {
            Text(
                text = stringResource(id = ResourceIds.secondaryButtonLabel),
                modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
}
