package widget

import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import link.mikan.mikanandroid.ResourceIds

/** The "don't know" button of the TOEIC part 2 practice (written from its one caller): it answers with the skip choice. */
@Composable
fun DontKnowButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = modifier) {
        Text(stringResource(ResourceIds.skipChoiceSentence))
    }
}
