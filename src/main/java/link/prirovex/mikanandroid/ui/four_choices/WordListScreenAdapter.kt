/*
 * Renders the imported book-detail content as the start route of the word list graph, passing the
 * list data positionally and wiring two navigation actions. One opens the selectable generated
 * chapter list; the other goes back within the graph or, at its root, calls closeBottomSheet
 * instead.
 */
package link.prirovex.mikanandroid.ui.four_choices

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import link.prirovex.mikanandroid.ui.book_detail.QuestionWordDetails
import app.bookdetail.Content as BookDetailList

internal class WordListScreenAdapter(
    private val modifier: Modifier,
    private val chapterCount: Int,
    private val pageIndex: Int,
    private val isFilterMarkedState: Boolean,
    private val questionList: List<QuestionWordDetails>,
    private val selectChapter: (Int) -> Unit,
    private val openSelectChapterBottomSheet: () -> Unit,
    private val navController: NavHostController,
    private val closeBottomSheet: () -> Unit,
) {

    @Composable
    fun Content() {
        BookDetailList(
            modifier,
            chapterCount,
            pageIndex,
            isFilterMarkedState,
            questionList,
            { navController.navigate("selectable_generated_chapter_list") },
            {
                // Pop the back stack while there is a previous entry, otherwise close
                if (navController.previousBackStackEntry != null) {
                    // Unlike the other adapters, this checks the previous entry, not the current
                    // one: at the start route a current entry exists but nothing lies beneath it.
                    navController.popBackStack()
                } else {
                    // This is reached only when no previous back stack entry exists.
                    closeBottomSheet()
                }
            },
            selectChapter,
            openSelectChapterBottomSheet,
        )
    }
}
