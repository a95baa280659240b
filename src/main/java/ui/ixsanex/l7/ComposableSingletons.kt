/*
 * Holds two reusable composable lambdas: a green 16 sp text label, read from a string resource,
 * for use inside a row scope, and a 60 dp spacer for use as a lazy list item.
 */
package ui.ixsanex.l7

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R

internal object ComposableSingletons {
    val lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.l7_button_label),
            modifier = Modifier.wrapContentSize(),
            color = Color.Green,
            fontSize = 16.sp
        )
    }

    val lambda2: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(60.dp))
    }
}
