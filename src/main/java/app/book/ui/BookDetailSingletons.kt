/*
 * Holds ready-made composable lambdas for the book detail screen: a themed one-dp divider, plus
 * tab rows offering three, two or one content types.
 */
package app.book.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import G.e1_2
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.ui.book_detail.ContentType.AudioContentType
import link.prirovex.mikanandroid.ui.book_detail.ContentType.BookReaderContentType
import link.prirovex.mikanandroid.ui.book_detail.ContentType.QuestionContentType

object BookDetailSingletons {
    /**
     * The line colour is read from the local theme inside the lambda, so it follows theme changes
     * at each composition.
     */
    val thinLine: @Composable () -> Unit = { e1_2.a(Modifier, 1.dp, AppFonts.getLocalTheme().lineColor()) }
    val tagRow: @Composable () -> Unit = { LearnTypeTabRowComposable(contentTypes = listOf(QuestionContentType, AudioContentType, BookReaderContentType)) }
    /**
     * List order sets the tab order.
     */
    val pairTagRow: @Composable () -> Unit = { LearnTypeTabRowComposable(contentTypes = listOf(QuestionContentType, BookReaderContentType),) }
    val singleTagRow: @Composable () -> Unit = { LearnTypeTabRowComposable(contentTypes = listOf(QuestionContentType)) }
}
