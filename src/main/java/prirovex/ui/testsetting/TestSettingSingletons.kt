/*
 * Holds shared composable lambdas for the settings icon slots. Each lambda draws one drawable with
 * no content description and tints it with iconTint(). That tint is read each time the lambda
 * composes, so it follows the current theme even though the same lambda object is reused. The
 * slots differ only in which drawable they show.
 */
package prirovex.ui.testsetting

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.iconTint

/**
 * Singleton composable implementations for icon slots.
 * These are created once and reused across all instances.
 */
internal object TestSettingSingletons {
    /**
     * Slots one and two both draw settingIcon.
     */
    val iconOneContent: @Composable () -> Unit = {
        Image(painterResource(id = DrawableIds.settingIcon), null, colorFilter = ColorFilter.tint(iconTint()))
    }

    val iconTwoContent: @Composable () -> Unit = {
        Image(painterResource(id = DrawableIds.settingIcon), null, colorFilter = ColorFilter.tint(iconTint()))
    }

    /**
     * Slots three, four and five all draw settingAltIcon.
     */
    val iconThreeContent: @Composable () -> Unit = {
        Image(painterResource(id = DrawableIds.settingAltIcon), null, colorFilter = ColorFilter.tint(iconTint()))
    }

    val iconFourContent: @Composable () -> Unit = {
        Image(painterResource(id = DrawableIds.settingAltIcon), null, colorFilter = ColorFilter.tint(iconTint()))
    }

    val iconFiveContent: @Composable () -> Unit = {
        Image(painterResource(id = DrawableIds.settingAltIcon), null, colorFilter = ColorFilter.tint(iconTint()))
    }

}
