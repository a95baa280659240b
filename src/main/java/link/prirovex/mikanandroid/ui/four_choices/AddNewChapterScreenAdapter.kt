/*
 * Renders the imported add-new-chapter composable for one navigation route. It feeds that
 * composable the add-chapter action state from the import UI state, a back action that pops the
 * nav stack, and the confirm callback unchanged.
 */
package link.prirovex.mikanandroid.ui.four_choices

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import link.mikan.mikanandroid.ui.book_detail.GeneratedWordImportUiState
import app.bookdetail.GeneratedAddNewChapter as addNewChapter

internal class AddNewChapterScreenAdapter(
    private val modifier: Modifier,
    private val importState: GeneratedWordImportUiState,
    private val confirmUpdateGeneratedWord: (String) -> Unit,
    private val navController: NavHostController,
) {

    @Composable
    fun Content() {
        addNewChapter(
            modifier,
            importState.addNewChapterActionState,
            {
                // Pops only when the controller has a current entry; otherwise the back action
                // does nothing.
                if (navController.currentBackStackEntry != null) {
                    navController.popBackStack()
                }
            },
            confirmUpdateGeneratedWord,
        )
    }
}
