/*
 * Holds two composable lambdas as object fields, so each is built once and every caller gets the
 * same instance: a tinted back-arrow icon and a square 16dp gap for a lazy list item.
 */
package app.bookdetail

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts
import resources.R

object ButtonSingletons {
    /**
     * contentDescription is null, so the icon is treated as decorative and gets no spoken label.
     */
    val labelContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_arrow_back_24px),
            contentDescription = null,
            tint = AppFonts.theme.tint,
        )
    }

    val itemContent: @Composable LazyItemScope.() -> Unit =  {
        Spacer(modifier = Modifier.size(16.dp))
    }
}
