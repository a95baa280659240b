/*
 * Holds fixed composable lambdas: two RowScope blocks that draw button labels and one full-width
 * title text. Being object properties, each caller gets the same lambda instance rather than a new
 * one.
 */
package link.prirovex.mikanandroid.ui.debug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object DebugComposables3 {
    val okButtonLambda: @Composable (RowScope.() -> Unit) = {
        Text("OK")
    }

    val cancelButtonLambda: @Composable (RowScope.() -> Unit) = {
        Text("キャンセル")
    }

    val timePickerTextLambda: @Composable (() -> Unit) = {
        Text(
            "時刻を選択",
            modifier = Modifier.fillMaxWidth()
        )
    }
}
