/*
 * Shows the text of an EditorUiState as a single-line, non-editable preview beside an icon, and
 * turns a tap on the whole row into a call to onValueChange. The callback receives the current
 * TextFieldValue with its cursor moved to the end of the text. By default the callback does
 * nothing, so the row can be used only for display.
 */
package app.preview

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ripple
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.homesearch.EditorUiState
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.primaryTextColor
import androidx.compose.ui.res.painterResource

@Composable
fun TextInput(
    uiState: EditorUiState,
    onValueChange: (TextFieldValue) -> Unit = ::noOp,
) {
    // clickable comes before padding, so the touch target and ripple also cover the padded area;
    // remember keeps one interaction source across recompositions.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
            ) { onValueChange.notifyTextChanged(uiState) }
            .padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The null content description marks the icon as decorative for accessibility.
        Image(
            painter = painterResource(id = DrawableIds.inputFieldIcon),
            null,
        )
        // weight(1f) gives the text all the width the icon leaves over; longer text stays on one
        // line and ends in an ellipsis.
        Text(
            uiState.textFieldValue.text,
            modifier = Modifier.weight(1f),
            color = primaryTextColor(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * This is the default callback, so callers that only display the row can omit onValueChange; the
 * argument is ignored.
 */
private fun noOp(
    ignore: TextFieldValue,
) {
}

// Passes on the current value with the cursor placed at the end of its text.
private fun ((TextFieldValue) -> Unit).notifyTextChanged(
    uiState: EditorUiState,
) {
    val text = uiState.textFieldValue
    // copy keeps the text and the other fields and only replaces the selection; for "abc" the
    // selection becomes TextRange(3), a collapsed cursor after the last character.
    this.invoke(
        text.copy(
            selection = TextRange(uiState.textFieldValue.text.length),
        )
    )
}
