/*
 * Renders a centred single-line nickname field above a full-width next button, with the nickname
 * value owned by the caller and changed only through the callback. Each edit passes a length
 * filter in onValueChange, which also updates a local flag saying whether the text is empty. That
 * flag drives three things at once: the text colour, the visual transformation that paints the
 * placeholder string as the field's text, and the offset mapping that pins the cursor to zero
 * while nothing is typed.
 */
package app.reminder

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.backgroundColor
import link.prirovex.mikanandroid.compose.theme.inputTextColor
import link.prirovex.mikanandroid.compose.theme.placeholderColor
import link.prirovex.mikanandroid.compose.theme.textFieldBackgroundColor
import app.ui.button.PrirovexConvexButton

/**
 * ニックネーム入力画面
 *
 * 特徴:
 * - TextField コンポーネントでテキスト入力（未入力時はプレースホルダーを表示）
 * - 次画面へ進むボタン（入力が空白のみの間は押せない）
 */

object NicknameScreen {
    /**
     * The field shows whatever value the caller passes in, so an edit appears only after the
     * caller stores what onNicknameValueChange hands it.
     */
    @Composable
    fun NicknameContent(
        nickname: TextFieldValue,
        onNicknameValueChange: (TextFieldValue) -> Unit,
        onClickNext: () -> Unit,
    ) {
        // Seeded from the incoming value on first composition, then changed only inside
        // onValueChange, just before the value is forwarded.
        var showPlaceholder by remember { mutableStateOf(nickname.text.isEmpty()) }
        // Resolved once so the same string feeds both the placeholder slot and the visual
        // transformation.
        val placeholder = stringResource(ResourceIds.nicknamePlaceholder)

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // テキスト入力フィールド
            TextField(
                value = nickname,
                onValueChange = { textFieldValue ->
                    // 15文字を超える入力は受け付けない
                    if (textFieldValue.text.length <= 15) {
                        // Rejected edits are dropped whole, not cut. With 15 characters in the
                        // field, typing a 16th or pasting 20 characters leaves both the value and
                        // the flag unchanged.
                        showPlaceholder = textFieldValue.text.isEmpty()
                        onNicknameValueChange(textFieldValue)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth(),
                textStyle = LocalTextStyle.current.copy(
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                ),
                placeholder = {
                    Text(
                        text = placeholder,
                        modifier = Modifier.fillMaxWidth(),
                        color = placeholderColor(),
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                    )
                },
                visualTransformation = nicknameVisualTransformation(
                    showPlaceholder,
                    placeholder,
                ),
                singleLine = true,
                shape = RoundedCornerShape(8.dp),
                colors = TextFieldDefaults.textFieldColors(
                    textColor = if (showPlaceholder) placeholderColor() else inputTextColor(),
                    backgroundColor = textFieldBackgroundColor(),
                    cursorColor = backgroundColor(),
                    focusedIndicatorColor = backgroundColor(),
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent,
                ),
            )

            // The button's enabled check trims before testing for blank. "   " keeps it disabled
            // and " a " enables it, while the value handed on stays untrimmed.
            Spacer(modifier = Modifier.size(40.dp))

            // 次へボタン
            PrirovexConvexButton(
                modifier = Modifier
                    .fillMaxWidth(),
                text = stringResource(ResourceIds.nicknameNextButtonText),
                enabled = nickname.text.trim().isNotBlank(),
                onClick = onClickNext,
            )
        }
    }

    private fun nicknameVisualTransformation(
        showPlaceholder: Boolean,
        placeholder: String,
    ) = VisualTransformation { text ->
        if (!showPlaceholder) {
            // An identity mapping fits here because the shown text matches the original character
            // for character.
            TransformedText(AnnotatedString(text.text), PlaceholderOffsetMapping(false))
        } else {
            // The original text is empty in this branch, so every offset must map back to 0, the
            // only valid original position.
            TransformedText(AnnotatedString(placeholder), PlaceholderOffsetMapping(true))
        }
    }

    private class PlaceholderOffsetMapping(
        private val showPlaceholder: Boolean,
    ) : OffsetMapping {
        override fun originalToTransformed(offset: Int): Int {
            return if (showPlaceholder) 0 else offset
        }

        /**
         * A tap inside the placeholder, say at transformed offset 5, returns original offset 0,
         * which keeps the selection inside the empty text.
         */
        override fun transformedToOriginal(offset: Int): Int {
            return if (showPlaceholder) 0 else offset
        }
    }
}
