/*
 * Holds one composable lambda that shows a string resource as white 16sp text sized to its
 * content.
 */
package app.ixsanex.quiz

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R

/**
 * Callers can reuse this lambda in any RowScope slot, such as a button's content.
 */
object ComposableSingletons {
    // Label content of a button
    val content: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_label),
            modifier = Modifier.wrapContentWidth(),
            color = Color.White,
            fontSize = 16.sp
        )
    }
}
