package ui.ixsanex.l6

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel

object L6Screen {

    /**
     * L6メインコンテンツ
     */
    val content: @Composable (modifier: Modifier) -> Unit = { modifier ->
        val activity = LocalContext.current as AppCompatActivity
        val viewModel = hiltViewModel<L6ViewModel>(activity)

        // シークバーを表示します
        viewModel.progressState.showMediaSeekBar(modifier)
    }
}
