/*
 * Supplies the composable lambdas a menu screen uses as button contents and as a profile section.
 * The two RowScope lambdas pass their receiver to private objects that each draw an icon followed
 * by a bold 16sp label, both tinted with the theme's primary text colour, so they can only be
 * invoked where a RowScope receiver is available. The third lambda draws the profile section from
 * fixed sample values with empty handlers.
 */
package app.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * メニュー画面で使用するボタン/プロフィールパーツのComposable群。
 * メニュー画面専用のUI要素をまとめてここに定義する。
 */
object MenuButtons {

    /**
     * 高校試験設定ボタンの中身。
     */
    val schoolExamButton: @Composable RowScope.() -> Unit = { SchoolExamButtonContent.renderButton(this) }

    /**
     * 設定ボタンの中身。
     */
    val settingButton: @Composable RowScope.() -> Unit = { SettingButtonContent.renderButton(this) }

    /**
     * プロフィール部分をサンプルデータで表示するComposable。
     */
    val menuContent: @Composable () -> Unit = { MenuScreenContent.renderMenu() }

    /* ─────────────────────────────
     * 高校試験設定ボタン
     * ───────────────────────────── */

    private object SchoolExamButtonContent {
        /**
         * Draws the icon first, then the label; the label's 6dp start padding is what separates it
         * from the icon.
         */
        @Composable
        fun renderButton(buttonScope: RowScope) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // read only the label.
            Icon(
                painter = painterResource(DrawableIds.schoolExamButtonIcon),
                contentDescription = null,
                tint = AppFonts.localTheme.primaryText
            )
            // Padding is chained start-then-vertical, giving 6dp before the label and 8dp above
            // and below it.
            Text(
                text = stringResource(ResourceIds.schoolExamButtonLabel),
                modifier = Modifier.padding(start = 6.dp).padding(vertical = 8.dp),
                color = AppFonts.localTheme.primaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    /* ─────────────────────────────
     * 設定ボタン
     * ───────────────────────────── */

    private object SettingButtonContent {
        /**
         * Same layout as the exam button, differing only in the icon and label resources, so keep
         * the two in step.
         */
        @Composable
        fun renderButton(buttonScope: RowScope) {
            Icon(
                painter = painterResource(DrawableIds.settingButtonIcon),
                contentDescription = null,
                tint = AppFonts.localTheme.primaryText
            )
            Text(
                text = stringResource(ResourceIds.settingButtonLabel),
                modifier = Modifier.padding(start = 6.dp).padding(vertical = 8.dp),
                color = AppFonts.localTheme.primaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    /* ─────────────────────────────
     * プロフィール表示のサンプル
     * ───────────────────────────── */

    private object MenuScreenContent {
        /**
         * Uses hard-coded values rather than user data, and the three trailing lambdas do nothing
         * when invoked.
         */
        @Composable
        fun renderMenu() {
            // These are literal strings, not string resources, so they are not localized.
            val nickName = "ひとかわ むけお"
            val highSchool = "目黒学院高校(高１)"

            UserInfoSection(
                UiData.create(nickName, highSchool),
                Modifier,
                {},
                {},
                {}
            )
        }
    }
}
