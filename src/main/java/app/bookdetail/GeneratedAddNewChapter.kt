/*
 * Shows a bottom-sheet form where the user types a chapter name, capped at 40 characters, with a
 * live counter beneath the field. Tapping the button hands the typed name to the caller through
 * onConfirm; the add request itself happens elsewhere. The caller reports progress back through
 * state: a progress state disables the button and shows a spinner, and a success state clears the
 * draft and closes the sheet through onDismiss.
 */
package app.bookdetail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.button.PrirovexConvexButton as MikanConvexButton
import components.SheetHeader
import app.layout.bottomSheetBackground
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.mikan.mikanandroid.ui.book_detail.AddChapterActionState
import link.mikan.mikanandroid.ui.book_detail.AddChapterActionState.AddChapterIdleState
import link.mikan.mikanandroid.ui.book_detail.AddChapterActionState.AddChapterProgressState
import link.mikan.mikanandroid.ui.book_detail.AddChapterActionState.AddChapterSuccessState

/**
 * The caller owns the add request and its outcome; this composable keeps only the draft name, and
 * it reacts to state rather than changing it.
 */
@Composable
internal fun GeneratedAddNewChapter(
    modifier: Modifier = Modifier,
    state: AddChapterActionState = AddChapterIdleState,
    onDismiss: () -> Unit = {},
    onConfirm: (String) -> Unit = {},
) {
    // The draft is held with remember, so it survives recomposition but not a configuration
    // change, which would need rememberSaveable.
    var chapterName by remember { mutableStateOf("") }
    var canAddNewChapter by remember { mutableStateOf(true) }
    val coroutineScope = rememberCoroutineScope()

    // Keyed on state, so the effect restarts only when a different state value arrives, not on
    // every recomposition.
    LaunchedEffect(state) {
        if (state == AddChapterSuccessState) {
            // Clearing before dismissing means that if this composition is kept and shown again,
            // the field starts empty.
            chapterName = ""
            onDismiss()
        }
    }

    Box {
        Column(
            modifier = modifier
                .fillMaxSize()
                .bottomSheetBackground(AppFonts.localTheme.background),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            SheetHeader(
                title = stringResource(R.string.add_chapter_title),
                onClose = onDismiss,
            )
            Spacer(modifier = Modifier.height(40.dp))
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                text = stringResource(R.string.chapter_name_label),
                color = AppFonts.localTheme.labelText,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(4.dp))
            // The length check drops the whole edit rather than truncating it: pasting 45
            // characters into an empty field leaves it empty, and typing a 41st character is
            // ignored.
            TextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                value = chapterName,
                // Chapter names are limited to 40 characters.
                onValueChange = { textFieldValue ->
                    if (textFieldValue.length <= 40) chapterName = textFieldValue
                },
                textStyle = LocalTextStyle.current.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                ),
                singleLine = true,
                shape = RoundedCornerShape(8.dp),
                colors = TextFieldDefaults.textFieldColors(
                    textColor = AppFonts.localTheme.inputText,
                    backgroundColor = AppFonts.localTheme.inputBackground,
                    cursorColor = AppFonts.localTheme.accent,
                    focusedIndicatorColor = AppFonts.localTheme.accent,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent,
                ),
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Counts characters of the current draft, so a 12-character name shows "12/40".
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                text = "${chapterName.length}/40",
                color = AppFonts.localTheme.counterText,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
            )
            Spacer(modifier = Modifier.height(20.dp))
            MikanConvexButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 16.dp),
                text = stringResource(R.string.add_chapter_button),
                enabled = chapterName.isNotEmpty() && state != AddChapterProgressState,
                onClick = { onConfirm(chapterName) },
            )
            // Only the progress state draws anything here; the idle, success and any other states
            // add nothing.
            when (state) {
                // This box is a child of the column placed after the button, so fillMaxSize gives
                // it the remaining height below the button, and the spinner is centered in that
                // space rather than laid over the form.
                AddChapterProgressState -> Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = AppFonts.localTheme.accent)
                }
                else -> {}
            }
        }
    }
}
