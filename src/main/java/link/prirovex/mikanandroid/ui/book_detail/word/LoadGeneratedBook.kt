/*
 * Builds the generated-word import state for the current book. The current book comes from the
 * repository, and its id is used to fetch the generated book. Each API chapter is mapped into a
 * GeneratedChapter with its round and per-level counts. A filled state is returned only when both
 * a generated book id and at least one chapter exist.
 */
package link.prirovex.mikanandroid.ui.book_detail.word

import app.content.ChapterProficiency
import app.content.GeneratedChapter
import link.prirovex.mikanandroid.ui.book_detail.GeneratedWordImportUiState

suspend fun WordBookDetailViewModel.loadGeneratedBook(): GeneratedWordImportUiState {
    val book = getBookRepository().getCurrentBook().getOrNull()
    val bookId = book?.id ?: ""

    val generatedBookCard = getGeneratedBookUseCase().getGeneratedBook(bookId).getOrNull()

    // APIレスポンスをUI層のモデルに変換
    val mappedList: List<GeneratedChapter>? = generatedBookCard?.chapters?.mapIndexed { index, chapter ->
        val roundnum = chapter.progress.round
        val roundname = chapter.progress.roundName
        GeneratedChapter(
            order = chapter.order,
            name = chapter.name,
            bookId = chapter.bookId,
            index = index,
            progress = GeneratedChapter.ChapterProgress(
                round = roundnum,
                roundName = roundname,
                levelHits = chapter.progress.levels.map { lv ->
                    ChapterProficiency(
                        lv.count,
                        ChapterProficiency.ProficiencyLevel.fromRawValue(lv.level.rawValue)
                    )
                }
            )
        )
    }
    val generatedBookId = generatedBookCard?.book?.id
    // An empty mapped list is treated the same as a missing one, so a book with zero chapters
    // gives the default GeneratedWordImportUiState.
    val chapters = if (mappedList.isNullOrEmpty()) null else mappedList
    return if (generatedBookId != null && chapters != null) {
        GeneratedWordImportUiState(
            bookId = generatedBookId,
            chapters = chapters
        )
    } else {
        GeneratedWordImportUiState()
    }
}
