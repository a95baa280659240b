/*
 * Exposes a composable lambda that takes a Modifier, looks up the activity-scoped L2ViewModel and
 * renders showQuestionBodyWithModifier with its playbackTime.
 */
package app.toeic.result

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import app.toeic.part3and4.MediaSlider as showQuestionBodyWithModifier

object ContentHolder {
    val content = @Composable { modifier: Modifier ->
        val context = LocalContext.current as AppCompatActivity
        // Using the activity as owner returns the same L2ViewModel as other lookups with that
        // activity; the cast above throws unless the context is an AppCompatActivity.
        val viewModel: L2ViewModel = hiltViewModel(viewModelStoreOwner = context)

        showQuestionBodyWithModifier(
            viewModel.playbackTime,
            modifier,
        )
    }
}
