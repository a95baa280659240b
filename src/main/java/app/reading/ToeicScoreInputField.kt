/*
 * Renders a labeled, centered number field for a score and keeps the committed value on a step of
 * five under an upper bound. Typing passes through filterScoreInput, which forwards only strings
 * of up to three digits to onScoreChange. Losing focus passes through onScoreFocusChanged, which
 * rounds and caps the value the caller last supplied. The field shows only what the caller feeds
 * back as value, so onScoreChange must store its first argument for an edit to appear.
 */
package app.reading

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * focusRequester defaults to one remembered at this call site; pass one in to move focus here from
 * outside. autoFocus also turns the keyboard action from Next into Done.
 */
@Composable
fun ToeicScoreInputField(
    label: String = "",
    value: String = "",
    maxScore: Int = 495,
    focusRequester: FocusRequester = remember { FocusRequester() },
    autoFocus: Boolean = false,
    onScoreChange: (String, Boolean, Boolean) -> Unit,
    onNextFocus: () -> Unit = {},
    onDoneAction: () -> Unit = {},
) {
    Column {
        Text(
            text = label,
            color = AppFonts.localTheme.labelText,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 20.sp,
        )

        Spacer(modifier = Modifier.height(4.dp))

        // An incoming "0" and "" both display as empty so the placeholder "0" shows. The focus
        // handler reads value from this composition, i.e. the last text the caller fed back.
        OutlinedTextField(
            value = if (value == "0" || value.isEmpty()) "" else value,
            onValueChange = { newValue ->
                filterScoreInput(onScoreChange, newValue)
            },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .onFocusChanged { focusState ->
                    if (!focusState.isFocused) {
                        // フォーカスが外れた時の処理
                        onScoreFocusChanged(value, maxScore, onScoreChange, focusState)
                    }
                },
            placeholder = {
                Text(
                    text = "0",
                    color = AppFonts.localTheme.inputText.copy(alpha = 0.34f),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp,
                )
            },
            textStyle = LocalTextStyle.current.copy(
                color = AppFonts.localTheme.inputText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 24.sp,
            ),
            singleLine = true,
            shape = RoundedCornerShape(8.dp),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = if (autoFocus) ImeAction.Done else ImeAction.Next,
            ),
            keyboardActions = KeyboardActions(
                onNext = { onNextFocus() },
                onDone = { onDoneAction() },
            ),
            colors = TextFieldDefaults.outlinedTextFieldColors(
                textColor = AppFonts.localTheme.accent,
                backgroundColor = AppFonts.localTheme.inputBackground,
                cursorColor = AppFonts.localTheme.accent,
                focusedBorderColor = AppFonts.localTheme.focusedBorder,
                unfocusedBorderColor = AppFonts.localTheme.unfocusedBorder,
                focusedLabelColor = AppFonts.localTheme.accent,
            ),
        )
    }

    // コンポーネント表示時にフォーカスを設定
    LaunchedEffect(Unit) {
        // Keyed on Unit, so focus is requested once when the field enters composition, and only
        // when autoFocus is set.
        if (autoFocus) {
            focusRequester.requestFocus()
        }
    }
}

private fun filterScoreInput(
    onScoreChange: (String, Boolean, Boolean) -> Unit,
    newValue: String,
) {
    // 3桁以内の数字のみを許可
    if (newValue.length <= 3 && newValue.all { it.isDigit() }) {
        // Clearing reports "" with both flags false. A lone "0" sends nothing, so the field keeps
        // its previous text.
        if (newValue.isEmpty()) {
            // 空文字を許可
            onScoreChange("", false, false)
        } else if (newValue == "0") {
            // 0の場合は入力を無視
            // 何もしない
        } else {
            // toIntOrNull drops leading zeros, so "050" is reported as "50" with the three-digit
            // flag false.
            val intValue = newValue.toIntOrNull()
            if (intValue != null) {
                onScoreChange(intValue.toString(), intValue.toString().length == 3, false)
            }
        }
    }
}

private fun onScoreFocusChanged(
    value: String,
    maxScore: Int,
    onScoreChange: (String, Boolean, Boolean) -> Unit,
    focusState: FocusState,
) {
    // With maxScore 495, 123 has remainder 3 and rounds up to 125. 500 is flagged for being at
    // least 495, stays 500 after rounding, then is capped to 495.
    if (!focusState.isFocused) {
        // Text that is not a number, including "" from a cleared field, is left untouched.
        val currentValue = value.toIntOrNull() ?: return
        val isOffStep = isOffScoreStep(currentValue)
        val validValue = if (isOffStep) {
            roundToScoreStep(currentValue)
        } else {
            currentValue
        }.coerceAtMost(maxScore)

        // 値が変わった場合のみ更新
        if (validValue.toString() != value) {
            // Reports only when the result differs from the text, so a flagged 495 or 0 is not
            // re-sent, while "05" becomes "5".
            onScoreChange(validValue.toString(), validValue.toString().length == 3, isOffStep)
        }
    }
}

/**
 * Remainders 0–2 round down and 3–4 round up, e.g. 122 to 120 and 8 to 10. 1 through 4 go to 5
 * rather than 0, and anything at or below 0 becomes 0.
 */
private fun roundToScoreStep(value: Int): Int = when {
    value <= 0 -> 0
    value in 1..4 -> 5
    value % 5 < 3 -> value - value % 5
    else -> value + (5 - value % 5)
}

/**
 * Multiples of five from 5 to 490 are the only unflagged values; they skip rounding but still meet
 * the cap.
 */
private fun isOffScoreStep(value: Int): Boolean = value % 5 != 0 || value >= 495 || value <= 4
