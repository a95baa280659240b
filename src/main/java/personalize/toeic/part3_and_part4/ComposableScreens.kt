/*
 * Supplies composable slots that draw toeicAudioPlayerPublic with the caller's modifier.
 * ScreenWithViewModel passes the progressState of the activity-scoped
 * PersonalizeToeicPart3AndPart4ViewModel, and its direct cast requires the composition context to
 * be an AppCompatActivity. The other two slots pass no progress state.
 */
package personalize.toeic.part3_and_part4

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel

object ComposableScreens {

    /**
     * Audio player bound to the view model scoped to the hosting activity.
     */
    val ScreenWithViewModel: @Composable (Modifier) -> Unit = { modifier ->
        val activity = LocalContext.current as AppCompatActivity
        val viewModel = hiltViewModel<PersonalizeToeicPart3AndPart4ViewModel>(activity)
        toeicAudioPlayerPublic(viewModel.progressState, modifier)
    }

    val PlaceholderContentB: @Composable (Modifier) -> Unit = { modifier ->
        toeicAudioPlayerPublic(modifier = modifier)
    }

    val PlaceholderContentC: @Composable (Modifier) -> Unit = { modifier ->
        toeicAudioPlayerPublic(modifier = modifier)
    }
}
