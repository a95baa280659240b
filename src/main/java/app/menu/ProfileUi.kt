/*
 * Draws a profile header from a UiData value and hands taps back to the caller. UserInfoSection
 * keeps no state: it shows the nickname and high-school strings and calls one of three
 * caller-supplied lambdas when tapped. A full-width column stacks a row with a circular avatar and
 * two text lines above a row of two equal-width card buttons.
 */
package app.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * Since modifier comes before the listeners, only rankingClickListener can be passed as a trailing
 * lambda; the other two must be named.
 */
@Composable
fun UserInfoSection(
    uiData: UiData,
    modifier: Modifier = Modifier,
    highSchoolClickListener: () -> Unit,
    prirovexTestClickListener: () -> Unit,
    rankingClickListener: () -> Unit
) {
    // The caller's modifier is applied only here, with fillMaxWidth added after it; the 24dp gap
    // separates the avatar row from the card row.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        /** 基本情報セクション*/
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The circle is filled first and the 2dp border is drawn over its edge, giving an
            // outlined 80dp disc.
            Box(
                modifier = Modifier
                    .size(80.dp)
                    .background(AppTheme.colors.iconBackground, CircleShape)
                    .border(2.dp, AppTheme.colors.iconBorder, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // A null contentDescription marks the avatar as decorative for accessibility
                // services.
                Image(
                    painterResource(id = DrawableIds.myPageAvatar),
                    contentDescription = null
                )
            }
            // The 12dp start padding keeps the text off the avatar, and 8dp separates the two
            // lines.
            Column(
                modifier = Modifier.padding(start = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                /**
                 * ニックネーム
                 * */
                Text(
                    text = uiData.nickNameText,
                    color = AppTheme.colors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                /**
                 * 所属高校
                 * */
                Text(
                    text = uiData.highSchoolText,
                    modifier = Modifier
                        .clickable {
                            // Only the high-school line reacts to taps, and its touch area is just
                            // the text's own bounds.
                            highSchoolClickListener()
                        },
                    color = AppTheme.colors.textSecondary,
                    fontSize = 12.sp
                )

            }
        }

        /**
         * カードセクション
         * */
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            /** テスト*/
            Button(
                onClick = { prirovexTestClickListener() },
                modifier = Modifier.weight(1f),
                elevation = null,
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.textButtonColors(
                    backgroundColor = AppTheme.colors.cardBackground,
                    contentColor = AppTheme.colors.textPrimary
                ),
            ) {
                // Both cards use weight(1f), so they split the width left after the 8dp gap
                // equally; a 328dp row gives 160dp each.
                Text("")
            }
            /** ランキング */
            Button(
                onClick = { rankingClickListener() },
                modifier = Modifier.weight(1f),
                elevation = null,
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.textButtonColors(
                    backgroundColor = AppTheme.colors.cardBackground,
                    contentColor = AppTheme.colors.textPrimary
                ),
            ) {
                // Apart from its click lambda, this card is styled the same as the test card.
                Text("")
            }

        }
    }

}
