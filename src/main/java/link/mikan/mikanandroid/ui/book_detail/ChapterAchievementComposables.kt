/*
 * Holds two reusable Compose content lambdas as values instead of functions, so callers can pass
 * them straight into slots. One draws the achievement image with no content description, which
 * leaves it out of accessibility. The other, with a RowScope receiver, fits a button's content
 * slot and shows the bold label with vertical padding.
 */
package link.mikan.mikanandroid.ui.book_detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.mikan.mikanandroid.DrawableIds
import link.mikan.mikanandroid.ResourceIds

object ChapterAchievementComposables {

    val iconLambda: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = DrawableIds.achievementImage),
            contentDescription = null
        )
    }

    val buttonLambda: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(id = ResourceIds.buttonLabel),
            modifier = Modifier.padding(vertical = 8.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
