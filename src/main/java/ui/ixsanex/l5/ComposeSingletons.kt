package ui.ixsanex.l5

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import G.q1_2
import M0.s_2
import c0.k0_2
import link.prirovex.mikanandroid.ResourceIds
import app.ui.intrinsic.e0_2
import app.ui.intrinsic.h0_2

/**
 * Holds composable lambdas as single shared instances, so each is created once and reused across
 * recompositions instead of being rebuilt.
 */
object ComposeSingletons {

    /** Button content: the label text at size 16. */
    val buttonContent: @Composable RowScope.() -> Unit = {
        q1_2.b(
            stringResource(ResourceIds.button_label),
            e0_2.M(Modifier),
            k0_2.b.g(),
            s_2.h(16),
        )
    }

    /** List item content with a fixed 60dp modifier. */
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        h0_2.a(e0_2.B(Modifier, Dp(60f)))
    }
}
