package link.prirovex.mikanandroid.ui.book_detail.word

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.ChapterProficiency
import app.content.GeneratedChapter
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.book_detail.GeneratedWordImportUiState
import link.prirovex.mikanandroid.ui.book_detail.ImportActionState

class WordBookDetailViewModel : ViewModel() {
    
    private suspend fun loadGeneratedBook() : GeneratedWordImportUiState {
        // A missing stats result or id becomes an empty string, so the book lookup still runs and
        // receives "" instead of being skipped.
        val model = bookRepository.fetchStats().getOrNull()?.id ?: ""
        val book = generatedBookUseCase.getBook(model).getOrNull()
        // Chapters are numbered by their position in the response, starting at 0, not by any value
        // the server sends.
        val chapters = book?.chapters?.mapIndexed { i, query_response ->
            GeneratedChapter(id = query_response.id, name = query_response.name, totalCount = query_response.totalCount, orderNumber = i, progress = GeneratedChapter.ChapterProgress(mastered = query_response.progress.mastered, locked = query_response.progress.locked, proficiencies = query_response.progress.proficiencies.map { ChapterProficiency(totalCount = it.totalCount, proficiency = ChapterProficiency.ProficiencyLevel.fromRawValue(it.proficiency.rawValue)) }))
        }?.takeIf {
            it.isNotEmpty()
        }
        val id = book?.detail?.id
        if (id != null && chapters != null){
            return GeneratedWordImportUiState(bookId = id, chapters = chapters)
        } else {
            // No book id or no chapters: fall back to an empty import state
            return GeneratedWordImportUiState()
        }
    }
    
    private fun resetGeneratedWordImportUiState(isSingleSelection: Boolean) {
        // State changes run in viewModelScope and are dropped once the ViewModel is cleared.
        viewModelScope.launch {
            if (isSingleSelection) {
                uiState = uiState.copy(generatedWordImportUiState = uiState.generatedWordImportUiState.copy(importActionState = ImportActionState.ImportIdleState))
            } else {
                // Deselects every word and returns the chapter index to 0, so the counts and the
                // selection stay consistent.
                uiState = uiState.copy(generatedWordImportUiState = uiState.generatedWordImportUiState.copy(selectedChapterIndex = 0, importActionState = ImportActionState.ImportIdleState), questionWordDetails = uiState.questionWordDetails.map { it.copy(isSelected = false) }, isAllSelected = false, selectedWordCount = 0)
            }
        }
    }
}
