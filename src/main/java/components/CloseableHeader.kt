package components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import link.mikan.mikanandroid.ui.toeic.CloseButton

/**
 * The personalize sheets' header (held by no file; written from its caller, PersonalizeBottomSheetDialog):
 * a close button at its start when [showClose].
 */
@Composable
fun CloseableHeader(showClose: Boolean = true, onClose: () -> Unit = {}) {
    Box(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
        if (showClose) CloseButton(onClick = onClose)
    }
}
