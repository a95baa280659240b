/*
 * Renders one list row with a leading page or status indicator, a bold title clipped to two lines
 * with an ellipsis, and a trailing ConvexButton. The title's layout callback writes whether it
 * wrapped into remembered state. The left column reads that state to decide whether to draw a
 * short divider, so the divider can only appear on the recomposition after the first text layout.
 * The row and the button share one enabled flag: tapping the row calls onTap and tapping the
 * button calls onMore.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.button.ConvexButton
import app.ui.util.safeClickable
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * テキストが複数行の場合、2行で省略する
 *
 * @param modifier モディファイア
 * @param text 表示するテキスト
 * @param pageCount ページ数、またはステータス表示に渡す数値
 * @param moreIconRes More アイコン
 * @param hasPages ページ数を表示するかどうか
 * @param highlight テキストをハイライトするかどうか
 * @param enabled タップ可能かどうか
 * @param hideDivider 区切り線を非表示にするかどうか
 * @param onTap テキストをタップした時のcallback
 * @param onMore More アイコンをタップした時のcallback
 */
@Composable
fun CollapsibleText(
    modifier: Modifier = Modifier,
    text: String = "",
    moreDescription: String = "",
    pageCount: Int = 0,
    moreIconRes: Int = 0,
    statusNum: Int = 0,
    statusQuizSet: Int = 0,
    statusNumColor: Int = 0,
    hasPages: Boolean = false,
    highlight: Boolean = true,
    enabled: Boolean = true,
    hideDivider: Boolean = false,
    onTap: () -> Unit = {},
    onMore: () -> Unit = {},
) {
    // IntrinsicSize.Max sizes the row to the tallest child's maximum intrinsic height, so the
    // indicator column and the title column share one height and stay vertically centred against
    // each other.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .background(AppTheme.colors.background)
            .safeClickable(
                enabled = enabled,
                onClick = onTap,
            )
            .padding(
                start = 16.dp,
                end = 16.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // テキストの表示が複数行に切り替わったかどうかを判定するためのフラグ
        var visibleTwoLines by remember { mutableStateOf(false) }

        Column {
            // hasPages picks the indicator. When it is false, pageCount is passed as count to
            // StudyStatusCard together with the three status values.
            if (hasPages) {
                PageStates(
                    page = pageCount,
                )
            } else {
                StudyStatusCard(
                    count = pageCount,
                    statusNum = statusNum,
                    statusQuizSet = statusQuizSet,
                    statusNumColor = statusNumColor,
                )
            }
            // 2行以上の場合はリストの区切り線を表示
            if (visibleTwoLines && !hideDivider) {
                // A 4 by 8 dp divider inset 24 dp from the start, drawn only when the title
                // wrapped to two lines and hideDivider is false.
                Divider(
                    modifier = Modifier
                        .padding(start = 24.dp)
                        .width(4.dp)
                        .height(8.dp),
                    color = AppTheme.colors.divider,
                )
            }
        }
        Spacer(modifier = Modifier.size(16.dp))
        // weight(1f) gives the title all the width left after the indicator, the two 16 dp spacers
        // and the button, so a long title wraps instead of pushing the button out. The title uses
        // the primary color only when highlight and enabled are both true; a disabled row with
        // highlight true falls back to the text color.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
        ) {
            // 最大2行の Text
            Text(
                text = text,
                modifier = Modifier
                    .fillMaxWidth(),
                color = if (highlight && enabled) AppTheme.colors.primary else AppTheme.colors.text,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                onTextLayout = textLayout@{
                    // visibleTwoLines == true -> 2行以上の場合 , visibleTwoLines == false -> 1行の場合
                    visibleTwoLines = !(it.lineCount < 2)
                },
            )
        }
        Spacer(modifier = Modifier.size(16.dp))
        // Shares the row's enabled flag, so disabling the row also stops onMore from firing.
        ConvexButton(
            icon = moreIconRes,
            enabled = enabled,
            onClick = onMore,
        )
    }
}
