/*
 * Defines composable lambdas that draw icons, text and a full column in colors from
 * AppFonts.localTheme, so each theme color can be checked in a preview. screenContent is the
 * largest of them. On the surface color it stacks four TopAppBarPreview calls, one for each
 * pairing of an empty or filled keyword with a false or true flag. A padded label before each call
 * states which keyword and back-button combination follows.
 */
package app.preview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

object ColorPreviews {

    /**
     * A null contentDescription makes Compose treat the icon as decorative. The tint replaces the
     * drawable's own colors with the theme's primary color.
     */
    val iconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = DrawableIds.primaryIcon),
            contentDescription = null,
            tint = AppFonts.localTheme.primaryColor,
        )
    }

    val textContent: @Composable () -> Unit = {
        Text(
            text = stringResource(id = ResourceIds.textLabel),
            color = AppFonts.localTheme.secondaryColor
        )
    }

    /**
     * Differs from iconContent only in the drawable and the theme color used for the tint.
     */
    val iconTintContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = DrawableIds.secondaryIcon),
            contentDescription = null,
            tint = AppFonts.localTheme.secondaryColor
        )
    }

    val screenContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier.background(AppFonts.localTheme.surfaceColor)
        ) {
            // The four labels share the same padding and primary color, so only their text tells
            // the cases apart.
            Text(
                text = "検索キーワード: なし, 戻るボタン: なし",
                modifier = Modifier.padding(8.dp),
                color = AppFonts.localTheme.primaryColor
            )
            // An empty TextFieldValue with false, matching the "none, none" label above.
            TopAppBarPreview(TextFieldValue(""), false)
            Text(
                text = "検索キーワード: なし, 戻るボタン: あり",
                modifier = Modifier.padding(8.dp),
                color = AppFonts.localTheme.primaryColor
            )
            // Keeps the keyword empty and flips the flag to true, matching the label's back-button
            // case.
            TopAppBarPreview(TextFieldValue(""), true)
            Text(
                text = "検索キーワード: あり, 戻るボタン: なし",
                modifier = Modifier.padding(8.dp),
                color = AppFonts.localTheme.primaryColor
            )
            // A non-empty sample keyword, so the bar is previewed with text already entered.
            TopAppBarPreview(TextFieldValue("教材名"), false)
            Text(
                text = "検索キーワード: あり, 戻るボタン: あり",
                modifier = Modifier.padding(8.dp),
                color = AppFonts.localTheme.primaryColor
            )
            // The last case sets both a filled keyword and the true flag.
            TopAppBarPreview(TextFieldValue("教材名"), true)
        }
    }
}
