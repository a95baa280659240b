/*
 * Shows a skill category badge: a 60dp PieChart above a line holding the category name. The dimmed
 * flag controls two things at once. When true, the whole column is drawn at 40% opacity and a 14dp
 * accent-tinted icon precedes the name. When false, the column is fully opaque and only the name
 * is shown. progress, status and skillCategory are passed unchanged to PieChart.
 */
package app.mission

import C0.B_2
import G.Icon
import G.Text
import Tb.ColorResources
import app.personalize2.ProgressStatus
import app.personalize3.SkillCategory
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun ItemBadge(
    modifier: Modifier = Modifier,
    progress: Float = 0.0f,
    status: ProgressStatus = ProgressStatus.LOCK,
    dimmed: Boolean = true,
    skillCategory: SkillCategory = SkillCategory(),
) {
    Column(
        modifier = modifier
            .padding(horizontal = 8.dp)
            .graphicsLayer { alpha = if (dimmed) 0.4f else 1f },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The chart box size and progress style are fixed here at 60dp and 8dp.
        PieChart(
            progress = progress,
            boxSize = 60.dp,
            progressStyle = 8.dp,
            progressData = status,
            item = skillCategory,
        )
        Spacer(modifier = Modifier.size(4.dp))
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The icon appears only in the dimmed state, so the name shifts right by the icon's
            // 14dp when dimmed.
            if (dimmed) {
                Icon(
                    painterResource(ColorResources.dimmedIcon),
                    null,
                    tint = AppFonts.colors.accentColor,
                    modifier = Modifier.size(14.dp)
                )
            }
            Text(
                text = skillCategory.categoryName,
                fontWeight = B_2.c.j(),
                fontSize = 12.sp,
                lineHeight = 16.sp,
                color = AppFonts.colors.primaryText,
            )
        }
    }
}
