/*
 * Holds four composable lambdas, each drawing one fixed drawable as a plain Image. With a null
 * content description, accessibility services treat each image as decorative. Callers pass these
 * values directly as slot content.
 */
package link.prirovex.mikanandroid.ui.audio

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import link.prirovex.mikanandroid.DrawableIds

object SliderButtons {

    /**
     * These are stored as lambda values, not functions, so the same instance can be handed to any
     * parameter expecting a composable with no arguments.
     */
    val iconLeadingControl: @Composable () -> Unit = {

        Image(painter = painterResource(DrawableIds.leadingControlIcon), contentDescription = null)

    }
    val iconControl: @Composable () -> Unit = {

        Image(painter = painterResource(DrawableIds.controlIcon), contentDescription = null)

    }
    val iconAlternateControl: @Composable () -> Unit = {

        Image(painter = painterResource(DrawableIds.alternateControlIcon), contentDescription = null)

    }
    val iconTrailingControl: @Composable () -> Unit = {

        Image(painter = painterResource(DrawableIds.trailingControlIcon), contentDescription = null)

    }

}
