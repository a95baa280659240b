package ui.ixsanex.l5

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import ui.ixsanex.l6.showMediaSeekBar

/**
 * Holds composable slots that each take a modifier and render the progress section. Only the
 * explanation slot passes slider state, which it reads from an activity-scoped view model.
 */
object ResultComposables {
    val explanationScreenLambda: @Composable (Modifier) -> Unit = { modifier ->
        val activity = LocalContext.current as AppCompatActivity
        // Scoped to the activity so the state is shared with the quiz screen
        val quizViewModel: PlaybackQuizViewModel = hiltViewModel(activity)

        showProgressSection(quizViewModel.sliderState, modifier)
    }

    /**
     * Renders the progress section with only the modifier; the slider state is left to the
     * function's default.
     */
    val bodyLambda: @Composable (Modifier) -> Unit = { modifier ->
        showProgressSection(modifier = modifier)
    }

    val footerLambda: @Composable (Modifier) -> Unit = { modifier ->
        showProgressSection(modifier = modifier)
    }
}

/** The progress section the slots show (written from their calls): the audio's seek bar and times. */
@Composable
fun showProgressSection(sliderState: ToeicMediaSliderUiState = ToeicMediaSliderUiState(), modifier: Modifier) =
    sliderState.showMediaSeekBar(modifier)
