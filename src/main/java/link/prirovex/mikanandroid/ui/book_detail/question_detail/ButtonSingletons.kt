/*
 * Keeps one composable label lambda in an object, so every caller that passes buttonLambda as
 * button content receives the same instance.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R

object ButtonSingletons {
    /**
     * RowScope receiver matches a row-shaped button content slot; the label text comes from a
     * string resource, so it follows the device locale.
     */
    val buttonLambda: @Composable RowScope.() -> Unit = {
        Text(
            modifier = Modifier.padding(vertical = 8.dp),
            text = stringResource(id = R.string.question_detail_button_text),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
