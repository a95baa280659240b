/*
 * Draws a search top bar made of an optional back button, a single-line text field and a trailing
 * cancel action, and adds a preview host that feeds it from remembered state. The bar holds no
 * text itself: the caller supplies the keyword and receives every edit, clear, search, back and
 * tap through callbacks. A remembered focus flag is set by the field's focus listener. That flag
 * decides whether the cancel text appears and is handed to SearchIconContent to show or hide the
 * clear icon.
 */
package app.preview

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * @language ja
 * 検索フィールドとプレースホルダーを備えたトップバーを描画します。
 */
@Composable
fun SearchTopAppBar(
    keyword: TextFieldValue = TextFieldValue(),
    showBackButton: Boolean = false,
    enabled: Boolean = true,
    requestFocus: Boolean = false,
    onKeywordChange: (TextFieldValue) -> Unit = {},
    onClear: () -> Unit = {},
    onSearch: () -> Unit = {},
    onBack: () -> Unit = {},
    onContainerClick: (() -> Unit)? = null,
    onPlaceholderClick: () -> Unit = {},
) {
    // Used by both the IME search action and the cancel text to drop focus from the field, which
    // hides the keyboard.
    val focusManager = LocalFocusManager.current
    // Remembered so it survives recompositions. It is written only by onFocusChanged below and
    // read here and by SearchIconContent.
    val hasFocusInTextField = remember { mutableStateOf(false) }
    // Attached to the TextField through the focusRequester modifier so that the launched effect
    // below can move focus into the field.
    val focusRequester = FocusRequester()

    // Keyed on Unit, so the request runs once when this branch enters composition, not on every
    // recomposition. It runs again only if requestFocus goes false and then true.
    if (requestFocus) {
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
        }
    }

    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When hidden, no button takes up space, and the 8dp spacer below becomes the left margin.
        if (showBackButton) {
            IconButton(onClick = onBack) {
                Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
            }
        }
        Spacer(modifier = Modifier.width(8.dp))
        // Selection handles use the theme accent and the selection highlight uses the same colour
        // at 40% alpha, so both match the cursor colour set below.
        CompositionLocalProvider(
            LocalTextSelectionColors provides
                TextSelectionColors(
                    handleColor = AppFonts.getLocalTheme().accent,
                    backgroundColor = AppFonts.getLocalTheme().accent.copy(alpha = 0.4f),
                ),
        ) {
            TextField(
                value = keyword,
                onValueChange = onKeywordChange,
                modifier =
                    Modifier
                        .weight(1f)
                        .focusRequester(focusRequester)
                        .onFocusChanged {
                            // hasFocus is true when the field or a child holds focus, and changing
                            // it recomposes the cancel text and the clear icon.
                            hasFocusInTextField.value = it.hasFocus
                        }
                        .let { baseModifier: Modifier ->
                            // 無効時はフィールド全体をタップ可能にする
                            if (!enabled && onContainerClick != null) {
                                // Applies only when the field is disabled and a container handler
                                // is given, so the whole field can act as a button. The clip comes
                                // before clickable, so the ripple stays inside the same 8dp
                                // corners as the field shape.
                                baseModifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = ripple(),
                                        onClick = onContainerClick,
                                    )
                            } else {
                                // Enabled fields, or disabled ones without a handler, keep the
                                // modifier unchanged.
                                baseModifier
                            }
                        },
                enabled = enabled,
                placeholder = {
                    Text(text = stringResource(R.string.search_hint))
                },
                leadingIcon = {
                    Icon(imageVector = Icons.Filled.Search, contentDescription = null)
                },
                trailingIcon = {
                    SearchIconContent(
                        keyword = keyword,
                        onClick = onClear,
                        hasFocus = hasFocusInTextField,
                    ).drawSearchIcon()
                },
                keyboardOptions =
                    KeyboardOptions(
                        imeAction = ImeAction.Search,
                    ),
                keyboardActions =
                    KeyboardActions(
                        onSearch = {
                            onSearch()
                            if (keyword.text.isNotBlank()) {
                                // onSearch is always called, but focus is cleared only for
                                // non-blank text. A keyword of "  " therefore leaves the field
                                // focused and the keyboard open.
                                focusManager.clearFocus()
                            }
                        },
                    ),
                singleLine = true,
                shape = RoundedCornerShape(8.dp),
                colors =
                    TextFieldDefaults.textFieldColors(
                        textColor = AppFonts.getLocalTheme().textPrimary,
                        backgroundColor = AppFonts.getLocalTheme().textFieldBackground,
                        cursorColor = AppFonts.getLocalTheme().accent,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent,
                    ),
            )
        }
        // The cancel text shows only while the field is focused. Otherwise an 8dp spacer keeps the
        // right margin.
        if (hasFocusInTextField.value) {
            Text(
                text = stringResource(R.string.cancel),
                modifier =
                    Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(),
                        ) {
                            // Clearing focus first makes onFocusChanged set the flag to false,
                            // which removes this text. The caller's callback runs afterwards.
                            focusManager.clearFocus()
                            onPlaceholderClick()
                        }
                        .padding(8.dp),
                color = AppFonts.getLocalTheme().actionText,
            )
        } else {
            // This mirrors the 8dp spacer before the field, so the unfocused layout stays
            // symmetric.
            Spacer(modifier = Modifier.width(8.dp))
        }
    }
}

/**
 * @language ja
 * プレビュー用の状態保持ホスト。
 */
@Composable
private fun SearchTopAppBarHost(
    initialKeyword: TextFieldValue,
    initialShowBack: Boolean,
) {
    // The UI state is built once from the initial arguments and kept across recompositions.
    val state =
        remember {
            mutableStateOf(
                TopAppBarPreviewUiState(initialKeyword, initialShowBack),
            )
        }

    // Only the keyword, the back-button flag and four callbacks are forwarded. enabled,
    // requestFocus and both tap handlers keep their defaults.
    SearchTopAppBar(
        keyword = state.value.keyword,
        showBackButton = state.value.isShowBackButton,
        onKeywordChange = state.value.onKeywordChange,
        onClear = state.value.onClear,
        onSearch = state.value.onSearch,
        onBack = state.value.onBack,
    )
}
