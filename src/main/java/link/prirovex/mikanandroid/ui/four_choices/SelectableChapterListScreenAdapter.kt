/*
 * Renders the imported item list for choosing an import chapter. It is fed the import UI state's
 * selected index, chapters and import action state, plus a chapterIndex from the constructor.
 * Besides the select and close callbacks, it builds two navigation actions: back pops the stack,
 * and the last callback moves on to "generated_add_new_chapter".
 */
package link.prirovex.mikanandroid.ui.four_choices

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import link.mikan.mikanandroid.ui.book_detail.GeneratedWordImportUiState
import app.bookdetail.ItemList as ItemListScreen

internal class SelectableChapterListScreenAdapter(
    private val importState: GeneratedWordImportUiState,
    private val modifier: Modifier,
    private val chapterIndex: Int,
    private val selectChapter: (Int) -> Unit,
    private val closeChapter: () -> Unit,
    private val navController: NavHostController,
) {

    @Composable
    fun Content() {
        ItemListScreen(
            modifier,
            importState.selectedChapterIndex,
            chapterIndex,
            importState.chapters,
            importState.importActionState,
            {
                // Pops only when the controller has a current entry.
                if (navController.currentBackStackEntry != null) {
                    navController.popBackStack()
                }
            },
            selectChapter,
            closeChapter,
            { navController.navigate("generated_add_new_chapter") },
        )
    }
}
