/*
 * Builds composable lambdas for the debug screen once and keeps them in this object, so
 * getButtonContent returns the same button-label lambda on every call. The label is a string
 * resource, and the second lambda places UserIdContent in a top-start aligned Box painted with the
 * theme background.
 */
package link.mikan.mikanandroid.ui.debug

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.compose.theme.AppTheme

/**
 * Composables for rendering buttons in the debug screen
 */
object DebugButtonComposables {
    /**
     * The RowScope receiver matches the content slot of Material buttons; the label is resolved
     * from ResourceIds during composition, so it follows the current locale.
     */
    private val buttonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = ResourceIds.debugButtonLabel))
    }
    
    private val columnContent = @Composable {
        // The background colour is read from AppTheme.colors while composing, so it follows
        // whichever theme is active.
        Box(
            modifier = Modifier.background(AppTheme.colors.background),
            contentAlignment = Alignment.TopStart,
        ) {
            link.prirovex.mikanandroid.ui.debug.UserIdContent()
        }
    }
    
    /**
     * Get the composable for button content
     */
    fun getButtonContent(): @Composable RowScope.() -> Unit = buttonContent
}
