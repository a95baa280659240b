package header

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppTheme

/** The review tab's title bar (written from ReviewScreen, its only caller). */
@Composable
fun ReviewHeader() {
    Text("復習", Modifier.fillMaxWidth(), color = AppTheme.colors.primaryText, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = AppTheme.fontFamily)
}
