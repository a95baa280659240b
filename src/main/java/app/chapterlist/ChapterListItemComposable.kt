/*
 * Renders one chapter row that shows the chapter name, either as plain text or as an editable
 * single-line field depending on itemMode, with the formatted chapter number beneath it. The
 * caller owns the name, the mode and the selection: edits go back through onNameChange and onDone,
 * and the row only displays the values passed in. Remembered local state holds the dropdown's open
 * flag and the last mode the focus effect handled, and that effect focuses the field and raises
 * the keyboard on entering Edit. While unselected in Normal mode a menu icon offers two callbacks,
 * and isSelected instead lays a spinner overlay across the row.
 */
package app.chapterlist

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chapter.ItemMode
import kotlinx.coroutines.delay
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.IndicatorColor
import link.prirovex.mikanandroid.compose.theme.OverlayColor
import link.prirovex.mikanandroid.compose.theme.PrimaryTextColor
import link.prirovex.mikanandroid.compose.theme.SecondaryTextColor

/**
 * ChapterListItem is the chapter item displayed in the chapter list
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ChapterListItem(
    chapterName: String,
    chapterNameTextFieldValue: TextFieldValue,
    chapterNumber: Int,
    itemMode: ItemMode = ItemMode.Normal,
    isSelected: Boolean = false,
    onClick: (() -> Unit)? = null,
    onNameChange: (TextFieldValue) -> Unit = {},
    onDone: () -> Unit = {},
    onFirstItemClick: () -> Unit = {},
    onSecondItemClick: () -> Unit = {},
) {
    // Keyboard
    val keyboardController: SoftwareKeyboardController? = LocalSoftwareKeyboardController.current
    // Remembered, so the effect and the text field modifier share one FocusRequester across
    // recompositions.
    val focusRequester: FocusRequester = remember { FocusRequester() }

    // States
    var showDropdownMenu by remember { mutableStateOf(false) }
    // Starts as null, so the first run of the effect below never matches it and acts even when the
    // row is first composed already in Edit mode.
    var lastItemMode by remember { mutableStateOf<ItemMode?>(null) }

    // When switching to Edit mode, request focus and show the software keyboard.
    LaunchedEffect(key1 = itemMode) {
        // The effect restarts whenever itemMode changes, and a restart cancels the previous run,
        // so this guard compares against the mode the last completed run recorded.
        if (lastItemMode == itemMode)
            return@LaunchedEffect

        // Only Edit triggers focus and the keyboard; entering Normal or any other mode just
        // records the mode.
        if (itemMode == ItemMode.Edit) {
            focusRequester.requestFocus()
            // The delay suspends, so if itemMode changes within these 100 ms the run is cancelled
            // here: show() is skipped and lastItemMode keeps its older value.
            delay(100L)
            keyboardController?.show()
        }

        // Written only after the focus steps finish, so a run cancelled during the delay leaves no
        // record of Edit.
        lastItemMode = itemMode
    }

    // IntrinsicSize.Max sizes the Box to its tallest child's intrinsic height, which lets the
    // overlay's fillMaxSize cover exactly the row's height instead of expanding.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
    ) {
        // The clickable comes before padding, so the click target and ripple include the 16 dp by
        // 12 dp padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .let {
                    // With a null onClick no clickable is added at all, so the row has no ripple
                    // or click semantics.
                    if (onClick != null) it.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        onClick = onClick
                    )
                    else it
                }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Text items stacked in a Column
            Column(modifier = Modifier.weight(1f)) {
                // Edit shows chapterNameTextFieldValue, and every other mode shows chapterName, so
                // the caller must keep both in step. On the Done key the field calls onDone first
                // and then runs its default Done action.
                if (itemMode == ItemMode.Edit) {
                    // Basic TextField in Edit Mode
                    BasicTextField(
                        value = chapterNameTextFieldValue,
                        // Line breaks are removed from the entered name
                        onValueChange = { onNameChange(it.copy(text = it.text.replace("\n", ""))) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(focusRequester),
                        textStyle = TextStyle(
                            color = PrimaryTextColor,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = {
                            onDone()
                            defaultKeyboardAction(ImeAction.Done)
                        }),
                        singleLine = true,
                        maxLines = 1
                    )
                } else {
                    // Just Text
                    Text(
                        text = chapterName,
                        color = PrimaryTextColor,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                // chapter_number is formatted with chapterNumber as its argument and appears in
                // every mode, including Edit.
                val itemNumber = stringResource(id = R.string.chapter_number, chapterNumber)
                Text(
                    text = itemNumber,
                    color = SecondaryTextColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal
                )
            }

            // Show dropdown menu only in Normal mode while isSelected is false
            if (!isSelected && itemMode == ItemMode.Normal) {
                // Dropdown Menu
                Box(modifier = Modifier.wrapContentSize(Alignment.TopEnd)) {
                    // The icon uses an unbounded ripple so the effect can spread past its 24 dp
                    // bounds, and tapping it only sets showDropdownMenu.
                    Image(
                        painter = painterResource(id = R.drawable.ic_menu),
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = ripple(bounded = false),
                                onClick = { showDropdownMenu = true }
                            )
                    )

                    // Anchored to the TopEnd-wrapped Box around the icon, and a dismissal outside
                    // the items clears the open flag.
                    DropdownMenu(
                        expanded = showDropdownMenu,
                        onDismissRequest = { showDropdownMenu = false },
                        modifier = Modifier.background(Color.White)
                    ) {
                        // Each item runs its callback before clearing the flag, so the callback
                        // fires even though the menu then closes.
                        DropdownMenuItem(
                            onClick = { onFirstItemClick(); showDropdownMenu = false },
                            modifier = Modifier.width(200.dp)
                        ) {
                            // Passes the item's RowScope receiver on, so the content it supplies
                            // is laid out inside the item's row.
                            MenuComposables.menuItemFirst(this)
                        }
                        DropdownMenuItem(
                            onClick = { onSecondItemClick(); showDropdownMenu = false },
                            modifier = Modifier.width(200.dp)
                        ) {
                            // Same pattern as the first item, wired to onSecondItemClick.
                            MenuComposables.menuItemSecond(this)
                        }
                    }
                }
            }
        }

        // Overlay with a progress indicator while isSelected is true
        if (isSelected) {
            // Declared after the Row in the same Box, so it is drawn on top of the row and fills
            // the intrinsic height set above.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(OverlayColor),
                contentAlignment = Alignment.Center
            ) {
                // Centered by the overlay's contentAlignment and kept at the same 24 dp size as
                // the menu icon.
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = IndicatorColor
                )
            }
        }
    }
}
