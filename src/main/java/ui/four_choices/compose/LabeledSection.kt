package ui.four_choices.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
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
        // Inside a Row this height-only spacer adds no horizontal gap, so the title and content
        // sit directly side by side.
        Spacer(modifier = Modifier.height(12.dp))
        content()
    }
}
