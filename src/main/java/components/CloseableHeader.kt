package components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppTheme

// Written from its caller (link/prirovex/mikanandroid/ui/personalize/PersonalizeBottomSheetDialog): a sheet's top
// bar with a close button at its end.

@Composable
fun CloseableHeader(showClose: Boolean = true, onClose: () -> Unit = {}) {
    Box(modifier = Modifier.fillMaxWidth().height(56.dp), contentAlignment = Alignment.CenterEnd) {
        if (showClose) {
            IconButton(onClick = onClose) {
                Icon(Icons.Filled.Close, contentDescription = null, tint = AppTheme.colors.icon)
            }
        }
    }
}
