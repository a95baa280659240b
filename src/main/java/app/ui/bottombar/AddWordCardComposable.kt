/*
 * Renders a bordered card for entering a new word, with an English field, a Japanese field, a row
 * of part-of-speech chips and a done icon overlaid in the top-right corner. The caller owns all
 * text and selection state: values come in as parameters, and edits, chip taps and the done tap go
 * back out through the callbacks. Each field's focus is tracked locally, and the two flags are
 * merged into one boolean that is reported to the caller whenever either flag changes.
 */
package app.ui.bottombar

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.integerArrayResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.components.chipRow
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.borderColor
import link.prirovex.mikanandroid.compose.theme.cardBackgroundColor
import link.prirovex.mikanandroid.compose.theme.labelColor
import link.prirovex.mikanandroid.compose.theme.placeholderColor
import link.prirovex.mikanandroid.compose.theme.textColor

/**
 * BasicTextField shows only the value passed in, so the caller must feed each change callback's
 * result back into englishText and japaneseText, or typing will not appear. Every callback
 * defaults to doing nothing.
 */
@Composable
fun AddWordCard(
    englishText: TextFieldValue,
    japaneseText: TextFieldValue,
    selectedPartsOfSpeechKey: String,
    onEnglishTextChange: (TextFieldValue) -> Unit = {},
    onJapaneseTextChange: (TextFieldValue) -> Unit = {},
    onPartOfSpeechSelected: (text: String, key: String) -> Unit = { _, _ -> },
    onDone: () -> Unit = {},
    onFocusChanged: (Boolean) -> Unit = {},
) {
    // Both fields' Done key actions use this to clear focus. That flips the local focus flags,
    // which in turn triggers the effect at the bottom.
    val focusManager = LocalFocusManager.current
    // Pairs each integer key with the name at the same index and turns the key into a string, so
    // keys [0, 1] and names ["A", "B"] give [("0", "A"), ("1", "B")]. zip stops at the shorter
    // array, so an unmatched trailing key or name is dropped.
    val partsOfSpeechChips = integerArrayResource(R.array.parts_of_speech_keys).zip(
        stringArrayResource(R.array.parts_of_speech_names)
    ).map { it.first.toString() to it.second }

    // Each field has its own flag because each onFocusChanged modifier reports only its own field.
    // The flags are remembered so they survive recomposition.
    var isEnglishTextFocused by remember { mutableStateOf(false) }
    var isJapaneseTextFocused by remember { mutableStateOf(false) }

    // TopEnd alignment overlays the Image on the Column's top-right corner. The Column's 32dp top
    // padding keeps the fields clear of the icon.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, borderColor, RoundedCornerShape(4.dp)),
        contentAlignment = Alignment.TopEnd
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(cardBackgroundColor)
                .padding(top = 32.dp, bottom = 16.dp)
        ) {
            Text(
                text = stringResource(R.string.add_word_english_label),
                modifier = Modifier.padding(start = 20.dp),
                color = labelColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Thin
            )
            // The English field capitalises words and asks for an email-style keyboard. Its Done
            // key only clears focus and never calls onDone, so only the icon triggers onDone.
            BasicTextField(
                value = englishText,
                onValueChange = onEnglishTextChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .onFocusChanged { isEnglishTextFocused = it.isFocused },
                textStyle = TextStyle.Default.copy(
                    color = textColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.W200
                ),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                singleLine = true,
                maxLines = 1
            ) {
                // The placeholder and the editable text are drawn in the same decoration box, so
                // the placeholder shows beneath the cursor only while the text is empty. Calling
                // it() is required, or the entered text is never drawn.
                if (englishText.text.isEmpty()) {
                    Text(
                        text = stringResource(R.string.add_word_english_placeholder),
                        color = placeholderColor,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.W200
                    )
                }
                it()
            }
            Divider(
                modifier = Modifier.padding(start = 20.dp, top = 4.dp, end = 20.dp),
                color = borderColor
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.add_word_japanese_label),
                modifier = Modifier.padding(start = 20.dp),
                color = labelColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Thin
            )
            // The Japanese field uses the default keyboard and capitalisation and Normal weight
            // text, unlike the English field. Its Done key likewise only clears focus.
            BasicTextField(
                value = japaneseText,
                onValueChange = onJapaneseTextChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .onFocusChanged { isJapaneseTextFocused = it.isFocused },
                textStyle = TextStyle.Default.copy(
                    color = textColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Normal
                ),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                singleLine = true,
                maxLines = 1
            ) {
                if (japaneseText.text.isEmpty()) {
                    Text(
                        text = stringResource(R.string.add_word_japanese_placeholder),
                        color = placeholderColor,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.W200
                    )
                }
                it()
            }
            Divider(
                modifier = Modifier.padding(start = 20.dp, top = 4.dp, end = 20.dp),
                color = borderColor
            )
            Spacer(modifier = Modifier.height(14.dp))
            // chipRow receives the key/name pairs and the currently selected key, and calls back
            // with the key of the tapped chip.
            chipRow(partsOfSpeechChips, selectedPartsOfSpeechKey) {
                // Looks up the display name for the tapped key and passes it along with the key.
                // If no pair matches, the name falls back to an empty string.
                onPartOfSpeechSelected(
                    partsOfSpeechChips.find { c -> c.first == it }?.second ?: "",
                    it
                )
            }
        }
        // Padding is applied after clickable, so the touch and ripple area covers the 8dp margin
        // around the 24dp icon. contentDescription is null, so the icon has no accessibility
        // label.
        Image(
            painter = painterResource(R.drawable.ic_done),
            contentDescription = null,
            modifier = Modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                    onClick = onDone
                )
                .padding(8.dp)
                .height(24.dp)
        )
    }
    // Reports whether either text field currently has focus.
    LaunchedEffect(isEnglishTextFocused, isJapaneseTextFocused) {
        // The effect also runs on first composition, so the caller receives false at the start.
        // After that it reruns whenever either flag changes, so the same combined value can be
        // reported again, for example true when focus moves from one field to the other.
        onFocusChanged(isEnglishTextFocused || isJapaneseTextFocused)
    }
}
