/*
 * Holds fixed Compose content lambdas for the login header and two buttons. Each lambda reads its
 * text or picture from ResourceIds and DrawableIds when it is composed. The two button lambdas
 * take RowScope as receiver, so they can only be used where a row scope is supplied. The header
 * lambdas need no receiver. No state is kept: each val is built once, when the object is first
 * used.
 */
package link.prirovex.mikanandroid.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds

object LoginButtonComposables {

    /**
     * Shows the same string resource as LoginComposables.titleContent.
     */
    val headerContent: @Composable () -> Unit = {
        Text(
            text = stringResource(ResourceIds.headerTitle)
        )
    }

    /**
     * Despite its name, this draws an icon, not text. A null contentDescription leaves it out of
     * accessibility services.
     */
    val subtitleContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(DrawableIds.headerIcon),
            contentDescription = null
        )
    }

    /**
     * Inside a row, a Spacer with only a height adds no horizontal gap between the image and the
     * label. The label's 8.dp top and bottom padding adds vertical space around the text.
     */
    val buttonContent: @Composable RowScope.() -> Unit = {
        Image(
            painter = painterResource(DrawableIds.primaryButtonImage),
            contentDescription = null
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(ResourceIds.primaryButtonLabel),
            modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Uses the same layout as buttonContent with the secondary image and label, so a style change
     * has to be made in both.
     */
    val secondaryButtonContent: @Composable RowScope.() -> Unit = {
        Image(
            painter = painterResource(DrawableIds.secondaryButtonImage),
            contentDescription = null
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(ResourceIds.secondaryButtonLabel),
            modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
