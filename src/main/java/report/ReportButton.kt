/*
 * Draws a full-width outlined button with the report-problem label; taps go to the caller's
 * onClick.
 */
package report

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import link.prirovex.mikanandroid.R

/** The button under an explanation that opens the question report form. */
@Composable
fun ReportButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // fillMaxWidth is chained after the caller's modifier, so the button spans the available width
    // whatever modifier is passed.
    OutlinedButton(onClick = onClick, modifier = modifier.fillMaxWidth()) {
        Text(stringResource(R.string.toeic_report_problem))
    }
}
