/*
 * Supplies the label for a button placed inside a Row: the localized "next" string, drawn as black
 * 16sp text that wraps its content.
 */
package personalize.toeic.part3_and_part4

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R

/**
 * The RowScope receiver means this can only be called from inside a Row's content lambda.
 */
@Composable
fun RowScope.ButtonLabelContent() {
    Text(
        stringResource(id = R.string.next),
        modifier = Modifier.wrapContentSize(),
        color = Color.Black,
        fontSize = 16.sp,
    )
}
