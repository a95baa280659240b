package ui.four_choices.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Lays out the section title and its optional label, followed by the caller's content, centred
 * vertically in one row.
 */
@Composable
internal fun LabeledSectionContent(
    modifier: Modifier = Modifier,
    titleRes: Int,
    label: String? = null,
    content: @Composable () -> Unit = {},
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        SectionTitle(titleRes = titleRes, label = label)
        // Inside a Row this width spacer adds a horizontal gap between the title and content.
        Spacer(modifier = Modifier.width(12.dp))
        content()
    }
}
