/*
 * Holds ready-made composable lambdas for a detail screen: a title text, a navigation icon, a 40
 * dp gap for a lazy list, and two padded rows of heading and label text. Each value is built once
 * when the object is first used, and every read returns that same lambda. Strings come from
 * ResourceIds, and the theme color functions run inside the composition.
 */
package app.login

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.textColorPrimary
import link.prirovex.mikanandroid.compose.theme.textColorSecondary

object DetailFormSingletons {
    /**
     * Despite its name, this draws the detail title text, not an icon.
     */
    val iconLambda: @Composable () -> Unit = { Text(stringResource(ResourceIds.detailTitle)) }
    /**
     * Draws the navigation icon with a null content description, so screen readers get no label
     * for it.
     */
    val spacerLambda: @Composable () -> Unit = { Icon(painterResource(DrawableIds.navigationIcon), null) }
    /**
     * The LazyItemScope receiver means it can only be called from a lazy list item, where it adds
     * a 40 dp vertical gap.
     */
    val rowLambda: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(40.dp)) }
    val nameRowLambda: @Composable () -> Unit = {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(ResourceIds.detailHeading),
                color = textColorSecondary(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
    /**
     * Uses the same padded, centered row as the heading, but with the primary color and normal
     * weight.
     */
    val gradeRowLambda: @Composable () -> Unit = {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(ResourceIds.detailItemLabel),
                color = textColorPrimary(),
                fontSize = 14.sp
            )
        }
    }
}
