/*
 * Renders a full-screen book list under a top bar that shows the title, the book count and a back
 * button, with each row drawn by BookItem. Data comes only from parameters and every tap goes out
 * through the callbacks, so the screen keeps no state of its own.
 */
package link.prirovex.mikanandroid.ui.published_book_list

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.content.Book
import app.study.input.SubscriptionStatus

@Composable
fun PublishedBookListContent(
    title: String,
    books: List<Book> = emptyList(),
    favoriteBooks: List<Book> = emptyList(),
    userSubscriptionStatus: SubscriptionStatus,
    onBackClick: () -> Unit = {},
    onItemClick: (Book) -> Unit = {},
    onFavoriteToggle: (Book, Boolean) -> Unit = { _, _ -> }
) {
    // The top padding is the status bar's inset height, so it falls to zero when no such inset is
    // reported.
    Scaffold(
        // Keep the content below the status bar
        modifier = Modifier
            .fillMaxSize()
            .padding(top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()),
        topBar = {
            Column {
                TopAppBar(
                    title = {
                        Text(
                            text = "$title (${books.size})",
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    navigationIcon = {
                        IconButton(onClick = { onBackClick() }) {
                            // With a null content description, the back icon has no spoken label.
                            Icon(Icons.Filled.ArrowBack, null)
                        }
                    },
                    backgroundColor = Color.White,
                    elevation = 0.dp
                )
                Divider(modifier = Modifier.fillMaxWidth())
            }
        },
        backgroundColor = Color.White
    ) {
        LazyColumn {
            // A row is marked favorite when its id appears among the favoriteBooks ids, so an
            // equal id counts even from another Book object; that id list is rebuilt for each row,
            // and an empty favoriteBooks marks none.
            items(books) { item ->
                BookItem(
                    book = item,
                    isFavorite = favoriteBooks.map { it.id }.contains(item.id),
                    userSubscriptionStatus = userSubscriptionStatus,
                    onClickItem = onItemClick,
                    onClickFavorite = onFavoriteToggle
                )
            }
        }
    }
}
