/*
 * Holds four fixed composable lambdas for a login screen: a title text, an icon, and the inner row
 * content of two buttons. Each is created once as an object property, so every caller shares the
 * same lambda instance instead of building a new one on each recomposition. The two button
 * contents are RowScope extensions, so they fit the content slot of a row-based container such as
 * a Button.
 */
package app.login.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds

object ComposableSingletons {
        val titleContent: @Composable () -> Unit = {
            Text(
                text = stringResource(ResourceIds.title),
            )
        }

        /**
         * The icon has no content description, so accessibility services treat it as decorative.
         */
        val iconContent: @Composable () -> Unit = {
            Icon(
                painter = painterResource(DrawableIds.icon),
                contentDescription = null,
            )
        }

        /**
         * The content is an icon, then an 8 dp gap, then a bold 16 sp label whose 8 dp top and
         * bottom padding adds to the row's height.
         */
        val firstButtonContent: @Composable RowScope.() -> Unit = {
            Image(
                painter = painterResource(DrawableIds.firstButtonIcon),
                contentDescription = null,
            )
            Spacer(
                modifier = Modifier.width(
                    width = 8.dp,
                ),
            )
            Text(
                text = stringResource(ResourceIds.firstButtonText),
                modifier = Modifier.padding(
                    top = 8.dp,
                    bottom = 8.dp,
                ),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        /**
         * The layout matches the first button and differs only in its icon and label resources.
         */
        val secondButtonContent: @Composable RowScope.() -> Unit = {
            Image(
                painter = painterResource(DrawableIds.secondButtonIcon),
                contentDescription = null,
            )
            Spacer(
                modifier = Modifier.width(
                    width = 8.dp,
                ),
            )
            Text(
                text = stringResource(ResourceIds.secondButtonText),
                modifier = Modifier.padding(
                    top = 8.dp,
                    bottom = 8.dp,
                ),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }
}
