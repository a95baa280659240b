package link.prirovex.mikanandroid.ui.toeic

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * The result screen's button that opens the explanation sheet (written from its callers: the R3
 * result screen and the personalized part 6 result screen pass only the click).
 */
@Composable
fun ToeicExplanationButton(onClick: () -> Unit) {
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = AppTheme.colors.primary),
        border = BorderStroke(1.dp, AppTheme.colors.primary),
    ) {
        Text(text = stringResource(R.string.toeic_show_explanation))
    }
}
