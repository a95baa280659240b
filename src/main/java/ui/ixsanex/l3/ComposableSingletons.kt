/*
 * Holds shared composable bodies for the screen. Two of them route into showTextCard: one with no
 * state, and one with the speedState of a view model shared across the hosting activity. Another
 * draws a string-resource button label in bold 12sp text.
 */
package ui.ixsanex.l3

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.buttonTextColor

internal object ComposableSingletons {
    // 何も描画しない
    @Composable
    fun renderPlaceholder(modifier: Modifier) { }

    @Composable
    fun renderLayout(modifier: Modifier) {
        showTextCard(null, modifier)
    }

    // Activity スコープの ViewModel の状態を表示する
    @Composable
    fun renderViewModelScreen(modifier: Modifier) {
        // The cast throws ClassCastException whenever the composition's context is not itself an
        // AppCompatActivity, for example a wrapped context.
        val activity = LocalContext.current as AppCompatActivity
        // Passing the activity as owner returns the activity's instance rather than one scoped to
        // the current navigation entry.
        val player: L3ViewModel = hiltViewModel(activity)
        showTextCard(player.speedState, modifier)
    }

    // OutlinedButton の中身のテキスト
    @Composable
    fun renderOutlinedButton(scope: RowScope) {
        Text(
            text = stringResource(R.string.button_label),
            color = buttonTextColor(),
            fontSize = 12.sp,
            fontWeight = FontWeight.Companion.Bold,
        )
    }
}
