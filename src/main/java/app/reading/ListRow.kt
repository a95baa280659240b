/*
 * Builds fixed-height header bars for the top of a screen: one with a back button and a centered
 * title and subtitle, and one with a count label and an action button. Both headers pass their
 * children to PaddedSurface. PaddedSurface puts them in a bar below the status bar inset, lays
 * them out in a Row with SpaceBetween and then draws BarShadow under the bar. Because of
 * SpaceBetween, the order of children decides where they go: the first child is placed at the left
 * edge and the last at the right. A middle child is centered only when the two outer children have
 * equal width.
 */
package app.reading

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.components.BarShadow
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * This is the height of the content area only. The status bar inset padding is applied before it,
 * so the bar is the inset plus 56dp tall.
 */
private val BarHeight = 56.dp

/**
 * 戻るボタンと、中央寄せのタイトル・サブタイトルを表示するヘッダー
 *
 * @param title String 空のときは表示しない
 * @param subtitle String 空のときは表示しない
 * @param onClick () -> Unit ボタンが押されたときの処理
 */
@Composable
fun TitleSubtitleRow(title: String = "", subtitle: String = "", onClick: () -> Unit = {}) {
    // Passes 24dp, which gives this header a deeper shadow than PaddedSurface's default of 16dp.
    PaddedSurface(elevation = 24.dp) {
        IconButton(onClick = onClick, modifier = Modifier.size(24.dp)) {
            Icon(Icons.Filled.ArrowBack, contentDescription = null)
        }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // If title and subtitle are both empty, the Column is empty but stays the middle
            // child, so the back button still sits at the left edge.
            if (title.isNotEmpty()) {
                Text(
                    title,
                    color = AppTheme.colors.text,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W700,
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp,
                )
            }
            if (subtitle.isNotEmpty()) {
                Text(
                    subtitle,
                    color = AppTheme.colors.text,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp,
                )
            }
        }
        // This 24dp spacer mirrors the 24dp back button so that SpaceBetween leaves the text
        // Column exactly centered. Changing one size without the other moves the title off center.
        Spacer(modifier = Modifier.size(24.dp))
    }
}

/**
 * 件数のラベルとアクションボタンを表示するヘッダー
 *
 * @param modifier Modifier レイアウトのパラメータを設定する Modifier
 * @param enabled Boolean アクションボタンが押せるかどうか
 * @param count Int 表示する件数
 * @param onClick () -> Unit アクションボタンが押されたときの処理
 * @param onLabelClick () -> Unit 件数のラベルが押されたときの処理
 */
@Composable
fun ActionCard(
    modifier: Modifier = Modifier,
    enabled: Boolean = false,
    count: Int = 0,
    onClick: () -> Unit = {},
    onLabelClick: () -> Unit = {},
) {
    PaddedSurface(modifier = modifier) {
        // This spacer balances the 24dp action button on the right, so the label row stays
        // centered between them.
        Spacer(modifier = Modifier.size(24.dp))
        // The source is remembered so it is kept across recompositions. With indication set to
        // null, a click on the label runs onLabelClick without a visible ripple.
        val interactionSource = remember { MutableInteractionSource() }
        Row(
            modifier = Modifier.clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onLabelClick,
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            HeaderLabel(text = stringResource(R.string.header_label))
            Spacer(modifier = Modifier.size(4.dp))
            // The count is passed as the format argument of header_count. Turning off font padding
            // sizes the text by its line height alone, so the 20sp number and the 12sp suffix line
            // up in the vertically centered row.
            Text(
                stringResource(R.string.header_count, count),
                color = AppTheme.colors.text,
                fontSize = 20.sp,
                fontWeight = FontWeight.W700,
                lineHeight = 28.sp,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
            )
            Text(
                stringResource(R.string.header_count_suffix),
                color = AppTheme.colors.text,
                fontSize = 12.sp,
                fontWeight = FontWeight.W700,
                lineHeight = 16.sp,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
            )
            Spacer(modifier = Modifier.size(2.dp))
            Icon(
                painterResource(R.drawable.ic_header_indicator),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = AppTheme.colors.icon,
            )
        }
        // The default of enabled is false, and while it is false the button ignores presses, so
        // onClick does not run.
        IconButton(onClick = onClick, modifier = Modifier.size(24.dp), enabled = enabled) {
            Icon(
                painterResource(R.drawable.ic_header_action),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                // 押せないときは薄く表示する
                tint = if (enabled) {
                    AppTheme.colors.accent
                } else {
                    AppTheme.colors.accent.copy(alpha = 0.4f)
                },
            )
        }
    }
}

/**
 * ステータスバーの下に置く、高さが固定されたヘッダーの枠
 * content は両端に寄せて横に並べる
 *
 * @param modifier Modifier レイアウトのパラメータを設定する Modifier
 * @param elevation Dp ヘッダーの下の影の大きさ
 * @param content @[Composable] () -> Unit コンテンツ
 */
@Composable
fun PaddedSurface(
    modifier: Modifier = Modifier, elevation: Dp = 16.dp, content: @Composable () -> Unit = {},
) {
    // fillMaxWidth comes after the caller's modifier, so the header spans the full width even if
    // the caller gives no size.
    Column(modifier = modifier.fillMaxWidth()) {
        // The caller's modifier is applied only on the outer Column, so padding or size from the
        // caller takes effect once.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background)
                .windowInsetsPadding(WindowInsets.statusBars)
                .height(BarHeight)
        ) {
            // This Column fills the 56dp box. The 16dp horizontal padding keeps the first and last
            // children off the screen edges.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    content()
                }
            }
        }
        // The shadow is the second child of the outer Column, so it is placed under the bar and
        // not drawn over the bar's content.
        BarShadow(elevation = elevation)
    }
}
