/*
 * Keeps the practice book details for the practice index sheet as a single Compose state value.
 * loadBook assigns a new snapshot, so composables reading uiState recompose with the loaded book.
 */
package bookindex

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import app.book.mapper.GetBookDetailInfoEntity

class PracticeBookIndexViewModel : ViewModel() {
    /**
     * Only ever reassigned as a whole, never mutated, so Compose observes each change.
     */
    var uiState: PracticeBookIndexUiState by mutableStateOf(
        value = PracticeBookIndexUiState(),
    )
    /**
     * The empty defaults are shown until loadBook is first called.
     */
    data class PracticeBookIndexUiState(
        val imageUrl: String = "",
        val title: String = "",
        val description: String = "",
        val tags: List<String> = emptyList(),
        val chapters: List<GetBookDetailInfoEntity.Chapter> = emptyList(),
    )

    fun loadBook(
        imageUrl: String,
        bookName: String,
        description: String,
        tags: List<String>,
        chapters: List<GetBookDetailInfoEntity.Chapter>,
    ){
        // Every field is overwritten, so no earlier book data remains. All tags equal to the
        // filtered value are removed, for example ["X", "Lite限定"] becomes ["X"].
        uiState = uiState.copy(
            imageUrl = imageUrl,
            title = bookName,
            description = description,
            // The Lite-only tag is not shown
            tags = tags.filter { tag: String -> tag != "Lite限定" },
            chapters = chapters,
        )
    }
}
