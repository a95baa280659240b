/*
 * Shows five recall categories as percentages in a column of coloured stat rows. The counts are
 * summed into a BigDecimal total, and percentOf turns each count into a share. Whatever the
 * rounded shares miss or exceed of 100 is added to the largest one. hideHalf hides two rows but
 * leaves their counts in the total.
 */
package app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import java.math.BigDecimal
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.util2.percentOf
import app.ui.components.statText as StatRow

@Composable
fun RememberStats(
    remember: Int = 0,
    almostRemember: Int = 0,
    halfRemember: Int = 0,
    notRemember: Int = 0,
    unlearn: Int = 0,
    hideHalf: Boolean = false
) {
    val total = BigDecimal.valueOf((remember + almostRemember + halfRemember + notRemember + unlearn).toLong())
    var rememberPercent = percentOf(remember, total)
    var almostRememberPercent = percentOf(almostRemember, total)
    var halfRememberPercent = percentOf(halfRemember, total)
    var notRememberPercent = percentOf(notRemember, total)
    var unlearnPercent = percentOf(unlearn, total)

    val entries = listOf(
        "remember" to rememberPercent,
        "almost_remember" to almostRememberPercent,
        "half_remember" to halfRememberPercent,
        "not_remember" to notRememberPercent,
        "unlearn" to unlearnPercent
    )
    // Example: if the shares come out as 33, 33, 33, 0 and 0, the difference is 1. A negative
    // difference takes the excess away instead.
    val difference = 100 - entries.sumOf { it.second }

    // The rounding remainder goes to the largest share so the percentages add up to 100
    val maxIndex = entries.indexOf(entries.maxByOrNull { it.second })
    // maxByOrNull keeps the first entry on a tie, so the earliest of equally large shares takes
    // the remainder. The list always has five entries, so a maximum exists. The when statement
    // maps the chosen key back to its var.
    when (entries[maxIndex].first) {
        "remember" -> rememberPercent += difference
        "almost_remember" -> almostRememberPercent += difference
        "half_remember" -> halfRememberPercent += difference
        "not_remember" -> notRememberPercent += difference
        "unlearn" -> unlearnPercent += difference
    }

    Column {
        StatRow(stringResource(R.string.stats_remember), rememberPercent.toString(), AppTheme.colors.remember)
        Spacer(modifier = Modifier.size(12.dp))
        // When hideHalf is set, the almost and half rows and their spacers are skipped. Their
        // shares still count, so the visible percentages need not add up to 100.
        if (!hideHalf) {
            StatRow(stringResource(R.string.stats_almost_remember), almostRememberPercent.toString(), AppTheme.colors.almostRemember)
            Spacer(modifier = Modifier.size(12.dp))
            StatRow(stringResource(R.string.stats_half_remember), halfRememberPercent.toString(), AppTheme.colors.halfRemember)
            Spacer(modifier = Modifier.size(12.dp))
        }
        StatRow(stringResource(R.string.stats_not_remember), notRememberPercent.toString(), AppTheme.colors.notRemember)
        Spacer(modifier = Modifier.size(12.dp))
        StatRow(stringResource(R.string.stats_unlearn), unlearnPercent.toString(), AppTheme.colors.unlearn)
    }
}
