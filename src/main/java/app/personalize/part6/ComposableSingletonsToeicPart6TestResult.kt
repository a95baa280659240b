/*
 * Supplies one shared composable lambda that draws a result button label: localized text from
 * resources, sized to its content, at 16sp.
 */
package app.personalize.part6

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import c0.k0_2
import link.prirovex.mikanandroid.R

internal object ComposableSingletonsToeicPart6TestResult {

    /**
     * Held as a property of an object, so one lambda instance is created once and reused on every
     * composition. The RowScope receiver means it can only be passed where row-scoped content is
     * expected.
     */
    val buttonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.test_result_button_text),
            modifier = Modifier.wrapContentSize(),
            color = k0_2.b.g(),
            fontSize = 16.sp
        )
    }
}
