/*
 * Lays out the announcements screen from the view model's current state inside the app theme: one
 * vertically scrolling column holding the title bar and then a single body chosen by the content
 * state. Going back, opening an announcement and retrying are handed to the caller's lambdas. The
 * view model defaults to the one that viewModel() provides.
 */
package link.mikan.mikanandroid.ui.announcement

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.ui.announcement.AnnouncementCell
import link.prirovex.mikanandroid.ui.announcement.AnnouncementComposableSingletons
import link.prirovex.mikanandroid.ui.announcement.AnnouncementContentUiState
import link.prirovex.mikanandroid.ui.announcement.AnnouncementViewModel
import theme.AppTheme

/**
 * The announcements list, written from AnnouncementActivity's call: the title bar
 * (AnnouncementComposableSingletons), then by load state a spinner, a retry button, or
 * AnnouncementCell for each announcement, handing its index and link to [onItemClick].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnnouncementScreen(
    onBackClick: () -> Unit,
    onItemClick: (index: Int, url: String?) -> Unit,
    onRetry: () -> Unit,
    viewModel: AnnouncementViewModel = viewModel(),
) {
    // uiState supplies both the content state that picks the body and the announcements list that
    // the body draws.
    val state = viewModel.uiState
    AppTheme {
        // The scroll modifier is on the column, so the title bar scrolls away with the cells. Each
        // cell is emitted eagerly rather than through a lazy list.
        Column(Modifier.verticalScroll(rememberScrollState())) {
            TopAppBar(
                title = AnnouncementComposableSingletons.LambdaTitle,
                navigationIcon = { IconButton(onClick = onBackClick) { AnnouncementComposableSingletons.LambdaNavigationIcon() } },
            )
            // Only Loading and Failure are matched by name. Every other content state falls to the
            // list, so an empty announcements list there draws nothing below the title bar.
            when (state.contentUiState) {
                AnnouncementContentUiState.Loading -> CircularProgressIndicator()
                // The button only calls onRetry, so any reload has to come from the caller.
                AnnouncementContentUiState.Failure -> TextButton(onRetry) { Text(stringResource(R.string.network_error_message)) }
                else -> state.announcements.forEachIndexed { index, item -> AnnouncementCell(item, index, onItemClick) }
            }
        }
    }
}
