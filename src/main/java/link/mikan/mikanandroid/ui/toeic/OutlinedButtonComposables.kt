package link.mikan.mikanandroid.ui.toeic

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import link.mikan.mikanandroid.ResourceIds

/**
 * Content of an outlined button
 */
object OutlinedButtonComposables {
    
    // OutlinedButton content
    val outlinedButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = ResourceIds.outlinedButtonLabel)
        )
    }
}
