/*
 * Shows a nickname editing screen and connects it to NicknameEditViewModel. NicknameEditScreen
 * finds the hosting NicknameEditActivity and the view model scoped to it. It passes the stored
 * nickname and two callbacks into NicknameEditContent, which keeps its own draft text and
 * agreement flag in local Compose state. Pressing the update button hands the draft to
 * updateNickname. The view model reports the outcome through uiState.actionState, and an effect
 * turns it into a toast, a reset and, on success, closing the activity. Both note blocks build a
 * link to the terms URL the same way, by tagging only the link text with a "URL" annotation.
 */
package ui.four_choices.composables

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.button.PrirovexConvexButton as MikanMainConvexButton
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AccentColor
import link.prirovex.mikanandroid.compose.theme.BodyText
import link.prirovex.mikanandroid.compose.theme.FieldText
import link.prirovex.mikanandroid.compose.theme.LinkText
import link.prirovex.mikanandroid.compose.theme.NoteBackground
import link.prirovex.mikanandroid.compose.theme.NoteTitleText
import link.prirovex.mikanandroid.compose.theme.ScreenBackground
import link.prirovex.mikanandroid.compose.theme.SurfaceBackground
import link.prirovex.mikanandroid.ui.setting.nickname.NicknameEditActivity
import link.prirovex.mikanandroid.ui.setting.nickname.NicknameEditViewModel

/**
 * ニックネーム編集画面。
 */
@Composable
fun NicknameEditScreen() {
    val context = LocalContext.current
    // If the composable is hosted by any other context, the safe cast yields null and the function
    // returns before drawing anything, so the screen stays empty instead of crashing.
    val activity = context as? NicknameEditActivity ?: return
    // Passing the activity as the owner makes the view model live in the activity's store, so this
    // call and any other lookup from the same activity get the same instance.
    val viewModel: NicknameEditViewModel = hiltViewModel(activity)
    val uiState = viewModel.uiState

    // LaunchedEffect restarts only when its key changes, so each new actionState value runs this
    // block once. Calling resetActionState after showing a toast lets the key move away from the
    // result value. A later result equal to the previous one can only restart the effect if the
    // key changed in between.
    LaunchedEffect(uiState.actionState) {
        when (uiState.actionState) {
            // The order matters on success: the toast uses the activity as its context before
            // finish is called, and the state is reset first so the finished screen holds no
            // pending result.
            NicknameEditViewModel.NicknameActionState.SuccessState -> {
                Toast.makeText(activity, activity.getString(ResourceIds.nickname_edit_success), Toast.LENGTH_SHORT).show()
                viewModel.resetActionState()
                activity.finish()
            }
            // On error the toast is shown and the state is reset, but the activity stays open so
            // the user can edit and retry with the draft still in place.
            NicknameEditViewModel.NicknameActionState.ErrorState -> {
                Toast.makeText(activity, activity.getString(ResourceIds.nickname_edit_error), Toast.LENGTH_SHORT).show()
                viewModel.resetActionState()
            }
            else -> {}
        }
    }

    // The close icon resets the action state before finishing, so leaving mid-request does not
    // keep a result waiting. The update callback passes the text exactly as typed, without
    // trimming.
    NicknameEditContent(
        currentNickname = uiState.nickname,
        onClickNavIcon = {
            viewModel.resetActionState()
            activity.finish()
        },
        onClickUpdateNickname = viewModel::updateNickname,
    )
}

@Composable
fun NicknameEditContent(
    currentNickname: String,
    onClickNavIcon: () -> Unit,
    onClickUpdateNickname: (String) -> Unit,
) {
    // The content lambda ignores the Scaffold's PaddingValues, so the Column sets its own 20dp
    // horizontal padding and does not inset for the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        modifier = Modifier.padding(start = 8.dp),
                        style = MaterialTheme.typography.h3,
                        text = "ニックネームの編集",
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                navigationIcon = {
                    IconButton(
                        onClick = onClickNavIcon,
                        content = {
                            Icon(
                                painter = painterResource(DrawableIds.close),
                                contentDescription = "close",
                            )
                        },
                    )
                },
                backgroundColor = SurfaceBackground,
            )
        },
        backgroundColor = ScreenBackground,
        content = { _ ->
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp),
            ) {
                // The draft is seeded once from currentNickname because remember has no key. If
                // the parameter changes after the first composition, the field keeps what the user
                // typed instead of being overwritten.
                var nickname by remember { mutableStateOf(currentNickname) }
                // Agreement always starts unchecked, so the update button is disabled until the
                // user ticks the box.
                var isAgree by remember { mutableStateOf(false) }

                Spacer(modifier = Modifier.size(40.dp))
                Text(
                    text = stringResource(ResourceIds.nickname_label),
                    color = BodyText,
                    fontSize = 14.sp,
                )
                Spacer(modifier = Modifier.size(8.dp))
                // A change longer than the limit is dropped whole rather than cut down. For
                // example, with 13 characters typed, pasting 3 more gives 16, so the field keeps
                // its old 13 characters.
                TextField(
                    value = nickname,
                    onValueChange = { textFieldValue ->
                        // Nicknames are limited to 15 characters
                        if (textFieldValue.length <= 15) {
                            nickname = textFieldValue
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = LocalTextStyle.current.copy(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start,
                    ),
                    trailingIcon = {
                        IconButton(onClick = { nickname = "" }) {
                            // The clear button sets the draft to an empty string. isAgree is not
                            // reset, but the button below still goes disabled because it also
                            // requires a non-blank nickname.
                            Icon(imageVector = Icons.Filled.Clear, contentDescription = null)
                        }
                    },
                    singleLine = true,
                    shape = RoundedCornerShape(8.dp),
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = FieldText,
                        backgroundColor = SurfaceBackground,
                        cursorColor = AccentColor.Main.light,
                        focusedIndicatorColor = AccentColor.Main.light,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent,
                    ),
                )
                Spacer(modifier = Modifier.size(16.dp))
                // The note box draws its rounded background before the inner 12dp padding is
                // applied, so the padding sits inside the colored area.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(NoteBackground, RoundedCornerShape(8.dp))
                        .padding(12.dp),
                ) {
                    Text(
                        text = stringResource(ResourceIds.nickname_notes_title),
                        color = NoteTitleText,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(modifier = Modifier.size(4.dp))
                    // Each note row puts a bullet and its text side by side. Both use a 10sp font
                    // with 16sp line height, so a wrapped note line stays aligned with the bullet.
                    Row {
                        Text(
                            text = stringResource(ResourceIds.bullet),
                            color = BodyText,
                            fontSize = 10.sp,
                            lineHeight = 16.sp,
                        )
                        Spacer(modifier = Modifier.size(4.dp))
                        Text(
                            text = stringResource(ResourceIds.nickname_note_first),
                            color = BodyText,
                            fontSize = 10.sp,
                            lineHeight = 16.sp,
                        )
                    }
                    Row {
                        Text(
                            text = stringResource(ResourceIds.bullet),
                            color = BodyText,
                            fontSize = 10.sp,
                            lineHeight = 16.sp,
                        )
                        Spacer(modifier = Modifier.size(4.dp))
                        Text(
                            text = stringResource(ResourceIds.nickname_note_second),
                            color = BodyText,
                            fontSize = 10.sp,
                            lineHeight = 16.sp,
                        )
                    }
                    Row {
                        Text(
                            text = stringResource(ResourceIds.bullet),
                            color = BodyText,
                            fontSize = 10.sp,
                            lineHeight = 16.sp,
                        )
                        Spacer(modifier = Modifier.size(4.dp))
                        Text(
                            text = stringResource(ResourceIds.nickname_note_third),
                            color = BodyText,
                            fontSize = 10.sp,
                            lineHeight = 16.sp,
                        )
                    }
                    Spacer(modifier = Modifier.size(4.dp))
                    // Only the link text lies between pushStringAnnotation and pop, so only those
                    // characters carry the "URL" annotation. The prefix and suffix have none, and
                    // clicks on them are ignored.
                    val noteText = buildAnnotatedString {
                        append(stringResource(ResourceIds.nickname_note_link_prefix))
                        pushStringAnnotation(tag = "URL", annotation = stringResource(ResourceIds.terms_url))
                        withStyle(SpanStyle(color = LinkText, fontWeight = FontWeight.Bold)) {
                            append(stringResource(ResourceIds.link_text))
                        }
                        pop()
                        append(stringResource(ResourceIds.nickname_note_link_suffix))
                    }
                    val noteUriHandler = LocalUriHandler.current
                    // getStringAnnotations with start and end both set to the clicked offset
                    // returns the annotations covering that one character. An empty list means the
                    // click was outside the link, and firstOrNull then skips openUri.
                    ClickableText(
                        text = noteText,
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(color = BodyText, fontSize = 10.sp),
                        onClick = { offset ->
                            noteText.getStringAnnotations(tag = "URL", start = offset, end = offset)
                                .firstOrNull()
                                ?.let { annotation -> noteUriHandler.openUri(annotation.item) }
                        },
                    )
                }
                // The 240dp gap pushes the agreement row and button well below the notes. The
                // Column's vertical scroll keeps them reachable on short screens.
                Spacer(modifier = Modifier.size(240.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The checkbox is an image swapped between two drawables by isAgree, not a
                    // Material Checkbox, so its state lives only in isAgree.
                    val checkBoxPainter = if (isAgree) {
                        painterResource(DrawableIds.check_on)
                    } else {
                        painterResource(DrawableIds.check_off)
                    }
                    // Clipping to a circle before clickable keeps the ripple inside a round shape.
                    // The remembered interaction source keeps one source alive across
                    // recompositions.
                    Image(
                        painter = checkBoxPainter,
                        contentDescription = null,
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable(
                                indication = ripple(),
                                interactionSource = remember { MutableInteractionSource() },
                                onClick = {
                                    // Agreement can only be toggled once a nickname has been entered
                                    if (nickname.trim().isNotBlank()) {
                                        isAgree = !isAgree
                                    }
                                },
                            ),
                    )
                    Spacer(modifier = Modifier.size(4.dp))
                    // This is built the same way as the note text above, with different prefix and
                    // suffix strings and a 12sp font. Only the link part opens the terms URL.
                    val agreeText = buildAnnotatedString {
                        append(stringResource(ResourceIds.nickname_agree_prefix))
                        pushStringAnnotation(tag = "URL", annotation = stringResource(ResourceIds.terms_url))
                        withStyle(SpanStyle(color = LinkText, fontWeight = FontWeight.Bold)) {
                            append(stringResource(ResourceIds.link_text))
                        }
                        pop()
                        append(stringResource(ResourceIds.nickname_agree_suffix))
                    }
                    val agreeUriHandler = LocalUriHandler.current
                    ClickableText(
                        text = agreeText,
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(color = BodyText, fontSize = 12.sp),
                        onClick = { offset ->
                            agreeText.getStringAnnotations(tag = "URL", start = offset, end = offset)
                                .firstOrNull()
                                ?.let { annotation -> agreeUriHandler.openUri(annotation.item) }
                        },
                    )
                }
                Spacer(modifier = Modifier.size(16.dp))
                // The button is enabled only when the trimmed draft is non-blank and isAgree is
                // true. For example, " abc " with the box ticked is enabled and sends " abc "
                // unchanged, while "   " with the box ticked stays disabled.
                MikanMainConvexButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    text = stringResource(ResourceIds.nickname_update_button),
                    enabled = nickname.trim().isNotBlank() && isAgree,
                    onClick = { onClickUpdateNickname(nickname) },
                )
            }
        },
    )
}
