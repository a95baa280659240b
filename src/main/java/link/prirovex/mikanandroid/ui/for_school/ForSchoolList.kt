/*
 * Shows a full-screen list of books under a title bar that has a close button. The caller supplies
 * the books and both callbacks. Tapping the close button runs emptyAction, and each row receives
 * invokeOnClickItem through BookItem. Every parameter has a default, so the screen can be called
 * with no arguments and shows an empty list.
 */
package link.prirovex.mikanandroid.ui.for_school

import app.content.Book
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun schoolBookList(
    books: List<Book> = emptyList(),
    emptyAction: () -> Unit = {},
    invokeOnClickItem: (Book) -> Unit = {},
) {
    // The top inset is read from WindowInsets.statusBars when composing, so the offset follows the
    // device's actual status bar height.
    Scaffold(
        // Keep the content below the status bar
        modifier = Modifier
            .fillMaxSize()
            .padding(top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()),
        topBar = {
            Row(modifier = Modifier.height(64.dp)) {
                // The weights of 7f here and 3f on the button split the row's width 70/30 between
                // the title and the close button.
                Text(
                    text = stringResource(R.string.for_school_title),
                    modifier = Modifier
                        .padding(top = 20.dp)
                        .weight(7f),
                    color = AppTheme.colors.primaryText,
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center,
                )
                // The click is passed straight to emptyAction, and nothing else happens on this
                // screen when it is pressed.
                TextButton(
                    onClick = emptyAction,
                    modifier = Modifier
                        .padding(top = 12.dp, end = 12.dp)
                        .weight(3f),
                    colors = ButtonDefaults.textButtonColors(
                        backgroundColor = AppTheme.colors.buttonBackground,
                        contentColor = AppTheme.colors.primaryText,
                    ),
                ) {
                    // A null contentDescription leaves the icon without a label for screen
                    // readers.
                    Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                }
            }
        },
        backgroundColor = Color.Transparent,
        content = {
            LazyColumn {
                // One BookItem is emitted for each book, in list order, and an empty list leaves
                // the column blank.
                items(books) { item ->
                    BookItem(item, invokeOnClickItem)
                }
            }
        },
    )
}
