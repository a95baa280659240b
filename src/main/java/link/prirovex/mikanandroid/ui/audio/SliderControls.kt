/*
 * Supplies two composable slot lambdas for a control: an Icon drawn from a drawable, and a text
 * label loaded from a string resource. The label is styled with a fixed 14sp size, a color from
 * g() and a weight from a().
 */
package link.prirovex.mikanandroid.ui.audio

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds

object SliderControls {

    val icon: @Composable () -> Unit = {

        Icon(painter = painterResource(DrawableIds.buttonIcon), contentDescription = null)

    }
    /**
     * The RowScope receiver means this lambda can only be passed to slots that provide a RowScope,
     * such as a button's content.
     */
    val buttonLabel: @Composable RowScope.()-> Unit = {

        Text(
            text = stringResource(ResourceIds.buttonLabel), color = Color.Companion.g(),
            fontSize = 14.sp, fontWeight = FontWeight.Companion.a(), modifier = Modifier.padding(2.dp)
        )

    }

}
