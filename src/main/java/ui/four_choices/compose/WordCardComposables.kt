/*
 * Provides reusable composable lambdas for a word card: one that draws nothing, a fixed
 * placeholder text block, and an option item that wraps the placeholder.
 */
package ui.four_choices.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.ui.intrinsic.n

object WordCardComposables {

    val emptyContent: @Composable () -> Unit = { Unit }

    val placeholderContent: @Composable () -> Unit = {
        Text(
            modifier = Modifier.n(),
            text = "ここにメタデータの内容が入ります",
            fontSize = 20.sp,
            lineHeight = 28.sp,
            color = AppTheme.colors.textMain,
            fontWeight = FontWeight.k(),
        )
    }

    /**
     * Reuses placeholderContent as the body, so editing that text also changes this item.
     */
    val newsPromptContent: @Composable () -> Unit = {
        OptionItem(
            label = "ニュアンスを知ろう",
            content = placeholderContent,
        )
    }

}
