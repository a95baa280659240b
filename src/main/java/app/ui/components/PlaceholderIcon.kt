/*
 * Shows the placeholder drawable as a decorative image; the null content description keeps
 * accessibility services from announcing it.
 */
package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import link.prirovex.mikanandroid.R

@Composable
fun PlaceholderIcon() {
    Image(
        painter = painterResource(R.drawable.ic_placeholder),
        contentDescription = null,
    )
}
