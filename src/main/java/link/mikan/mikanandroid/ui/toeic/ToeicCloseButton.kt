/*
 * Icon button that shows the shared tinted close icon and passes the caller's modifier and click
 * handler straight through; clicks do nothing by default.
 */
package link.mikan.mikanandroid.ui.toeic

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun CloseButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    IconButton(
        onClick = onClick,
        modifier = modifier,
        content = CloseIconComposables.closeIconLambda
    )
}
