/*
 * Shows a scrolling list that fills its space on the theme background, with one NoticeContent row
 * per EbookUiData item. Each row gets that item's download status and progress, and all rows share
 * the title, the click handler and the expanded flag.
 */
package app.book.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.ui.book_detail.EbookUiData

@Composable
fun PageList(
    modifier: Modifier = Modifier,
    title: String = "",
    items: List<EbookUiData> = emptyList(),
    onItemClick: (Int) -> Unit = {},
    isExpanded: Boolean = false,
) {
    Box(
        modifier = modifier.fillMaxSize().background(AppFonts.getLocalTheme().background),
        contentAlignment = Alignment.TopStart,
    ) {
        LazyColumn {
            // Each row gets its position as index, and no key is given, so rows are matched to
            // items by position. An empty list leaves only the background.
            itemsIndexed(items) { index, item ->
                NoticeContent(index = index, title = title, status = item.downloadStatus, eBookDownloadProgress = item.eBookDownloadProgress, onItemClick = onItemClick, isExpanded = isExpanded)
            }
        }
    }
}
