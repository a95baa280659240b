/*
 * Holds composable lambdas that other previews pass in as slot content. The two row-scoped lambdas
 * show the same fixed text. The lazy-item lambda adds 16 dp of vertical space and then passes a
 * string resource to renderHeader.
 */
package app.preview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.ResourceIds

object ButtonPreviews {

    val loadingButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Change loading")
    }
    /**
     * Produces the same output as loadingButtonContent; only the lambda's layout on the page
     * differs.
     */
    val loadingButtonAltContent: @Composable RowScope.() -> Unit =
        { Text(text = "Change loading") }

    val buttonWithTextContent: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
        renderHeader(stringResource(id = ResourceIds.buttonWithTextLabel))
    }
}
