package app.book.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import download.DownloadStatus
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * One e-book page row of PageList, written from that caller: the book's title and the page's number, its download
 * state and progress; a tap hands the row's index back.
 */
@Composable
fun NoticeContent(
    index: Int,
    title: String,
    status: DownloadStatus,
    eBookDownloadProgress: Float,
    onItemClick: (Int) -> Unit,
    isExpanded: Boolean,
) {
    val state = if (status is DownloadStatus.Downloading) " ${eBookDownloadProgress.toInt()}%" else ""
    Text(
        text = "$title ${index + 1}$state",
        color = AppFonts.localTheme.textPrimary,
        maxLines = if (isExpanded) Int.MAX_VALUE else 1,
        modifier = Modifier.fillMaxWidth().clickable { onItemClick(index) }.padding(16.dp, 12.dp),
    )
}
