/*
 * Offers two composable lambdas that draw the same control and alternate control drawables as the
 * matching SliderButtons members, each as an image with no content description.
 */
package link.prirovex.mikanandroid.ui.audio

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import link.prirovex.mikanandroid.DrawableIds

object SliderIcons {



    val iconControl: @Composable () -> Unit = {

        Image(painter = painterResource(DrawableIds.controlIcon), contentDescription = null)

    }
    val iconAlternateControl: @Composable () -> Unit = {

        Image(painter = painterResource(DrawableIds.alternateControlIcon), contentDescription = null)

    }


}
