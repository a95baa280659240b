package app.toeic.r4

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds

/**
 * A utility class for creating standardized Compose button contents
 * with consistent styling and text.
 */
object ButtonComposables {
    /**
     * A composable block that renders a standard text content for an outlined button.
     * Displays the string resource [ResourceIds.outlinedButtonLabel].
     * Use in [OutlinedButton].
     */
    val outlinedButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(ResourceIds.outlinedButtonLabel))
    }

    /**
     * A composable block that renders a standard text content for a plain button.
     * Displays the string resource [ResourceIds.buttonLabel].
     * Use in [Button].
     */
    val buttonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(ResourceIds.buttonLabel))
    }

    /**
     * A composable block that renders a standard text content for a text button.
     * Displays the string resource [ResourceIds.textButtonLabel].
     * Use in [TextButton].
     */
    val textButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds.textButtonLabel),
            color = Color.b.g(),
            fontSize = 16.sp,
            fontWeight = FontWeight.c.a()
        )
    }
}
