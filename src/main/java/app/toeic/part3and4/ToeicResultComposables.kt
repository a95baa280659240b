/*
 * Supplies two composable lambdas for the result screen. The button content draws a white 16sp
 * label from string resources, and the list item content draws a 60dp vertical spacer. Each lambda
 * passes its receiver scope on to the matching render function.
 */
package app.toeic.part3and4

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

object ToeicResultComposables {
    val buttonContent: @Composable (RowScope.() -> Unit) = { ResultButtonComposable.renderButton(this) }
    val itemContent: @Composable (LazyItemScope.() -> Unit) = { ResultItemComposable.renderItem(this) }

    object ResultButtonComposable {
        @Composable
        fun renderButton(scope: RowScope) {
            // wrapContentSize keeps the label at its measured text size inside the row.
            Text(
                stringResource(R.string.result_button_label),
                modifier = Modifier.wrapContentSize(),
                color = Color.White,
                fontSize = 16.sp
            )
        }
    }

    object ResultItemComposable {
        @Composable
        fun renderItem(scope: LazyItemScope) {
            // Gives each item a fixed 60dp height with no visible content.
            Spacer(Modifier.height(60.dp))
        }
    }
}
