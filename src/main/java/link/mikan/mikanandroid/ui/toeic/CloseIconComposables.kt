package link.mikan.mikanandroid.ui.toeic

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import link.mikan.mikanandroid.DrawableIds
import link.mikan.mikanandroid.compose.theme.SecondaryColor

/**
 * Close icon content for [CloseButton]
 */
object CloseIconComposables {
    
    // Close icon tinted with the theme color
    val closeIconLambda: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = DrawableIds.closeIcon),
            contentDescription = "close button",
            colorFilter = ColorFilter.tint(SecondaryColor)
        )
    }
}
