/*
 * Lays out one answer option as a full-width column: the word text, a gap, then a content slot
 * that defaults to the option image.
 */
package ui.four_choices.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun OptionItem(
    modifier: Modifier = Modifier,
    text: String = "",
    isSelected: Boolean = false,
    isAnswer: Boolean = false,
    content: @Composable () -> Unit = ComposableSingletons.lambda1,
) {
    Column(
        modifier = modifier.fillMaxWidth()
    ) {
        WordTextContent(
            text = text,
            isChecked = isSelected
        )
        // The gap is 20dp when selected, 22dp when it is only the answer, and 24dp otherwise. If
        // both flags are true, selection wins and gives 20dp.
        Spacer(modifier = Modifier.height(if (isSelected) 20.dp else if (isAnswer) 22.dp else 24.dp))
        content()
    }
}
