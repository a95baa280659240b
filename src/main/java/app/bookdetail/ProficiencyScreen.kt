/*
 * Draws one card for a proficiency item: a spinner button on the left that runs onClick, a title
 * and subtitle column that reacts to a long press, and a proficiency mark with an optional
 * bookmark button. drawProficiencyCard decides where the mark goes from the text lengths and calls
 * the private drawProficiencyIndicator either inline or on its own row below. The bookmark state
 * is not stored here: the caller passes isBookmarked in and receives the requested new value
 * through onBookmark.
 */
package app.bookdetail

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.button.ButtonSize
import app.ui.button.LoadingSpinner
import app.ui.components.IconLabelLayout
import app.ui.components.ProfileLabel
import app.ui.components.SectionHeader
import app.ui.components.SectionTitle
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.AppTheme
import onboarding.BookmarkButton
import app.study.input.Proficiency

/**
 * カードの中身
 *
 * @param modifier モディファイア
 * @param proficiency 達成度
 * @param showBookmark ブックマークボタンを表示するか
 * @param isBookmarked ブックマークされているか
 * @param onBookmark ブックマークボタンのイベントハンドラ
 */
@Composable
private fun drawProficiencyIndicator(
    modifier: Modifier = Modifier,
    proficiency: Proficiency,
    showBookmark: Boolean,
    isBookmarked: Boolean,
    onBookmark: (Boolean) -> Unit,
) {
    // The mark and the bookmark button sit side by side, centred vertically so marks of different
    // heights line up with the 36 dp button.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each of the four listed levels draws a different component, and any other value, such as
        // the card's NONE default, draws no mark while the bookmark button can still appear.
        when (proficiency) {
            Proficiency.PERFECT -> SectionHeader()
            Proficiency.CERTAIN -> IconLabelLayout.renderIconLabel()
            Proficiency.UNCERTAIN -> SectionTitle()
            Proficiency.WEAK -> ProfileLabel()
            else -> {}
        }
        // The 8 dp gap is added only together with the button, so a card without a bookmark has no
        // empty space after the mark.
        if (showBookmark) {
            Spacer(Modifier.size(8.dp))
            // The handler receives the negated current state, so a tap while isBookmarked is true
            // sends false; the icon changes only once the caller passes the new isBookmarked back
            // in.
            BookmarkButton(
                isBookmarked,
                { onBookmark(!isBookmarked) },
                Modifier.size(36.dp).padding(horizontal = 4.dp),
            )
        }
    }
}

/**
 * カード
 *
 * @param modifier モディファイア
 * @param subtitle カードのサブタイトル
 * @param title カードのタイトル
 * @param proficiency 達成度
 * @param hideDivider 区切り線を隠すか
 * @param onClick 処理
 * @param showBookmark ブックマークボタンを表示するか
 * @param isBookmarked ブックマークされているか
 * @param onBookmark ブックマークボタンのイベントハンドラ
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun drawProficiencyCard(
    modifier: Modifier = Modifier,
    subtitle: String = "",
    title: String = "",
    proficiency: Proficiency = Proficiency.NONE,
    hideDivider: Boolean = false,
    onClick: () -> Unit = {},
    onLongClick: () -> Unit = {},
    showBookmark: Boolean = true,
    isBookmarked: Boolean = false,
    onBookmark: (Boolean) -> Unit = {},
) {
    // 長いテキストのときは達成度マークを別の行に表示する
    @Suppress("MagicNumber")
    val isLongText = title.length >= 15 || subtitle.length >= 15
    // isLongText is true when either string has 15 or more characters: a 14-character title with a
    // 14-character subtitle keeps the mark inline, but a 15-character title moves it to the next
    // row.
    Column(Modifier.background(AppTheme.colors.cardBackground)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 8.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // onClick is wired to this button.
            LoadingSpinner.Spinner(
                modifier = Modifier.padding(horizontal = 4.dp),
                parentSize = ButtonSize.M,
                action = onClick,
                drawable = DrawableIds.cardButtonIcon,
                tint = AppTheme.colors.iconTint,
            )
            // This gap sits between the button and the text column.
            Spacer(Modifier.size(8.dp))
            // The whole text column calls onLongClick on a long press; a plain tap does nothing, and
            // onClick is wired only to the spinner button.
            Column(Modifier.weight(1f).combinedClickable(onClick = {}, onLongClick = onLongClick)) {
                // タイトル
                Text(
                    text = title,
                    color = AppTheme.colors.text,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                // This small fixed gap separates the bold title from the smaller subtitle.
                @Suppress("MagicNumber")
                Spacer(Modifier.size(4.dp))
                // サブタイトル
                Text(
                    text = subtitle,
                    color = AppTheme.colors.text,
                    fontSize = 12.sp,
                )
            }

            // 達成度マーク
            if (!isLongText) {
                // Because the text column has weight(1f), it takes all the leftover width and
                // pushes this mark to the end of the row, and the 12 dp start padding keeps it off
                // the text.
                drawProficiencyIndicator(
                    modifier = Modifier.padding(start = 12.dp),
                    proficiency = proficiency,
                    showBookmark = showBookmark,
                    isBookmarked = isBookmarked,
                    onBookmark = onBookmark,
                )
            }
        }
        // This condition is the exact opposite of the inline one, so for any card only one of the
        // two indicator calls runs.
        if (isLongText) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This call has no padding modifier, and Arrangement.End on the row places the
                // mark at the right edge under the text.
                drawProficiencyIndicator(
                    proficiency = proficiency,
                    showBookmark = showBookmark,
                    isBookmarked = isBookmarked,
                    onBookmark = onBookmark,
                )
            }
        }
        @Suppress("MagicNumber")
        if (!hideDivider) {
            // The divider is drawn unless hideDivider is set, and it starts 16 dp in from the
            // card's left edge.
            Divider(
                modifier = Modifier,
                color = AppTheme.colors.divider,
                thickness = 1.dp,
                startIndent = 16.dp,
            )
        }
    }
}
