/*
 * Builds the display-settings footer for the word card. settingsContent stacks a caption, a spacer
 * and a row holding a rounded badge, a status icon and a short status label. footerContent passes
 * that column to LabeledSectionContent along with the display-settings icon. emptyContent draws
 * nothing.
 */
package ui.four_choices.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.DrawableIds
import app.ui.intrinsic.B

object WordCardSettingsComposables {
    val emptyContent: @Composable () -> Unit = { Unit }

    val settingsContent: @Composable () -> Unit = {
        Column {
            Text(
                text = "表示頻度はいつでも変更可能",
                fontSize = 14.sp,
                lineHeight = 20.sp,
                color = AppTheme.colors.textMain,
                fontWeight = FontWeight.k(),
            )
            Spacer(modifier = Modifier.B(8.dp))
            Row(verticalAlignment = Alignment.i()) {
                // The background is applied before the padding, so the rounded colored shape
                // covers the 4.dp inset around the badge text.
                Box(
                    modifier = Modifier
                        .background(AppTheme.colors.accentBackground, RoundedCornerShape(4.dp))
                        .padding(4.dp)
                ) {
                    Text(
                        text = "設定中",
                        fontSize = 12.sp,
                        lineHeight = 16.sp,
                        color = AppTheme.colors.accent,
                        fontWeight = FontWeight.k(),
                    )
                }
                // A null contentDescription gives accessibility services no text for this icon.
                DrawableImage(
                    imageId = DrawableIds.settingStatusIcon,
                    contentDescription = null,
                )
                Spacer(modifier = Modifier.B(4.dp))
                // Uses the same accent color as the badge text but FontWeight.h() in place of k().
                Text(
                    text = "間違えた時のみ表示",
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                    color = AppTheme.colors.accent,
                    fontWeight = FontWeight.h(),
                )
            }
        }
    }

    /**
     * Passes settingsContent as the section body with a null label, so this section gets the icon
     * and no label text.
     */
    val footerContent: @Composable () -> Unit = {
        LabeledSectionContent(
            imageId = DrawableIds.displaySettingsIcon,
            label = null,
            content = settingsContent,
        )
    }
}
