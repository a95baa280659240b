package link.mikan.mikanandroid.ui.announcement

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.ui.announcement.AnnouncementContentUiState
import link.prirovex.mikanandroid.ui.announcement.AnnouncementViewModel
import theme.AppTheme

/**
 * The announcements list, written from AnnouncementActivity's call: a back row, then by load state a
 * spinner, a retry button, or each announcement's title (bold while unread) handing its index and
 * link to [onItemClick].
 */
@Composable
fun AnnouncementScreen(
    onBackClick: () -> Unit,
    onItemClick: (index: Int, url: String?) -> Unit,
    onRetry: () -> Unit,
    viewModel: AnnouncementViewModel = viewModel(),
) {
    val state = viewModel.uiState
    AppTheme {
        Column(Modifier.padding(16.dp)) {
            Text("← " + stringResource(R.string.my_page_menu_announcement), Modifier.clickable { onBackClick() }, fontWeight = FontWeight.Bold)
            when (state.contentUiState) {
                AnnouncementContentUiState.Loading -> CircularProgressIndicator()
                AnnouncementContentUiState.Failure -> TextButton(onRetry) { Text(stringResource(R.string.network_error_message)) }
                else -> state.announcements.forEachIndexed { index, item ->
                    Text(
                        item.title,
                        Modifier.fillMaxWidth().clickable { onItemClick(index, item.link) }.padding(vertical = 12.dp),
                        fontWeight = if (item.isRead) FontWeight.Normal else FontWeight.Bold,
                    )
                }
            }
        }
    }
}
