/*
 * Shows the answer section fed with the playback time state of the activity-scoped view model,
 * shared with other callers using that activity.
 */
package ui.ixsanex.l1

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel

/**
 * 解答部分
 */
@Composable
fun L1ComposableScreen(modifier: Modifier) {
    // The cast fails unless hosted in an AppCompatActivity.
    val activity = LocalContext.current as AppCompatActivity
    val viewModel: L1ViewModel = hiltViewModel(activity)
    AnswerSectionPublic(
        viewModel.getPlaybackTimeState(),
        modifier = modifier
    )
}
