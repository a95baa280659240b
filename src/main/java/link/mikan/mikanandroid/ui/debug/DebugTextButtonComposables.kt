package link.mikan.mikanandroid.ui.debug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import link.mikan.mikanandroid.ResourceIds

/**
 * Composables for rendering text buttons in the debug screen
 */
object DebugTextButtonComposables {
    /**
     * Like the secondary button, the lambda is created once and reused. Its text is looked up
     * during composition, not when the object is initialised.
     */
    private val primaryTextButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = ResourceIds.debugPrimaryTextButtonLabel))
    }

    /**
     * Takes RowScope as its receiver so it can be passed directly as a button's content slot.
     */
    private val secondaryTextButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = ResourceIds.debugSecondaryTextButtonLabel))
    }

    /**
     * Get the composable for primary text button
     */
    fun getPrimaryTextButton(): @Composable RowScope.() -> Unit = primaryTextButton
    
    /**
     * Get the composable for secondary text button
     */
    fun getSecondaryTextButton(): @Composable RowScope.() -> Unit = secondaryTextButton
}
