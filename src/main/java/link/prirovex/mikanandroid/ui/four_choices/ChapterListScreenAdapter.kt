/*
 * Renders the imported chapter list for one navigation route, passing its constructor values
 * through positionally, with a back action built on the held nav controller.
 */
package link.prirovex.mikanandroid.ui.four_choices

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.book.mapper.GetBookDetailInfoEntity
import link.prirovex.mikanandroid.ui.book_detail.LearningMode
import app.bookdetail.BookDetailContent as ChapterList

internal class ChapterListScreenAdapter(
    private val modifier: Modifier,
    private val learningMode: LearningMode,
    private val chapterIndex: Int,
    private val chapterList: List<GetBookDetailInfoEntity.Chapter>,
    private val selectChapter: (Int) -> Unit,
    private val navController: NavHostController,
) {

    @Composable
    fun Content() {
        // Arguments are positional, so reordering the constructor fields or this call changes
        // which value the imported composable receives in each slot.
        ChapterList(
            modifier,
            learningMode,
            chapterIndex,
            chapterList,
            selectChapter,
            {
                // The back action pops only when the controller has a current entry.
                if (navController.currentBackStackEntry != null) {
                    navController.popBackStack()
                }
            },
        )
    }
}
