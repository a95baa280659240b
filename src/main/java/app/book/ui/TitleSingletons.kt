/*
 * Holds composable lambdas for title bars and settings rows. Both icons are tinted with the
 * theme's icon colour. The settings rows use titles of varied length, including one repeated three
 * times and one drawn in bold.
 */
package app.book.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

object TitleSingletons {
    /**
     * A null contentDescription makes accessibility services treat the icon as decorative. The
     * tint is looked up from the local theme at each composition.
     */
    val navigationIcon: @Composable () -> Unit = {
        Image(
            painter = painterResource(DrawableIds.navigationIcon),
            contentDescription = null,
            colorFilter = ColorFilter.tint(AppFonts.getLocalTheme().iconTint()),
        )
    }

    val actionIcon: @Composable () -> Unit = {
        Image(
            painter = painterResource(DrawableIds.actionIcon),
            contentDescription = null,
            colorFilter = ColorFilter.tint(AppFonts.getLocalTheme().iconTint()),
        )
    }

    val englishTitle: @Composable () -> Unit = { SettingsRow(title = "英英辞典") }
    val longTitle: @Composable () -> Unit = { SettingsRow(title = "TOEIC® L&R TEST 出る単特急 金のフレーズ") }
    /**
     * The same title repeated three times makes the row overflow its width.
     */
    val repeatedLongTitle: @Composable () -> Unit = { SettingsRow(title = "TOEIC® L&R TEST 出る単特急 金のフレーズ TOEIC® L&R TEST 出る単特急 金のフレーズ TOEIC® L&R TEST 出る単特急 金のフレーズ") }
    val boldShortTitle: @Composable () -> Unit = { SettingsRow(title = "TOEIC® L&R TEST 出る単特急", bold = true) }
}
