/*
 * Holds shared composable lambdas for a title, an icon and an empty detail screen, so each caller
 * passing them as slots gets the same instances.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import link.prirovex.mikanandroid.R

object QuestionDetailSingletons {
    val titleLambda: @Composable () -> Unit = { Text(text = stringResource(id = R.string.question_detail_title)) }

    val iconLambda: @Composable () -> Unit =
        { Icon(painter = painterResource(id = R.drawable.ic_question_detail), contentDescription = null) }

    /**
     * This calls QuestionDetailScreen with no arguments, so it relies on every parameter having a
     * default.
     */
    val emptyLambda: @Composable () -> Unit = { QuestionDetailScreen() }
}
