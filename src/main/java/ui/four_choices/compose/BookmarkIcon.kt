package ui.four_choices.compose

import androidx.compose.foundation.Image
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import link.prirovex.mikanandroid.R

/**
 * The quiz's bookmark toggle (written from its caller, quizLayout): the filled mark for a saved word, the
 * plain one otherwise, as compactQuizLayout draws it.
 */
@Composable
fun BookmarkIcon(bookmarked: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    IconButton(onClick = onClick, modifier = modifier, enabled = enabled) {
        Image(
            painter = painterResource(if (bookmarked) R.drawable.ic_bookmarked else R.drawable.ic_bookmark),
            contentDescription = null,
        )
    }
}
