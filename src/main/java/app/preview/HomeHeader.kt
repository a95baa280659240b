/*
 * Lays out one row: an optional back arrow, then the bookshelf title taking the spare width, then
 * the add-book text button, which reports taps through onAddBookClick.
 */
package app.preview

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * Written from its one caller, the home book list content (app/ui/content/HomeBookListScreen): the shelf's title
 * (with a back arrow when [showBackButton]) and its add-book button.
 */
@Composable
fun HomeHeader(showBackButton: Boolean, onAddBookClick: () -> Unit) {
    // Padding is only at the start and top, so the row has no end or bottom inset of its own.
    Row(Modifier.padding(start = 16.dp, top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        // With a null content description, accessibility services skip the arrow.
        if (showBackButton) Icon(Icons.Default.ArrowBack, contentDescription = null)
        // weight(1f) gives the title all the width left after the arrow and the button, which pins
        // the button to the row's end.
        Text(stringResource(R.string.home_tab_bookshelf), Modifier.weight(1f), AppTheme.colors.main, 20.sp, fontWeight = FontWeight.Bold)
        TextButton(onClick = onAddBookClick) { Text(stringResource(R.string.home_add_book), color = AppTheme.colors.accent) }
    }
}
