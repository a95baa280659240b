package app.words.mapping

import app.study.input.GeneratedWordOrderBy

// Written from its callers (GeneratedBookDataSourceImpl, remote.GeneratedBookRepositoryImpl,
// app.word.entity mappers): the generated (user-made) book operations on the GraphQL backend.
interface GeneratedBookDataSource {
    suspend fun removeGeneratedWord(id: String): Result<Boolean>
    suspend fun addGeneratedChapter(bookId: String, name: String): Result<AddChapterResponse>
    suspend fun removeGeneratedChapter(id: String): Result<Boolean>
    suspend fun saveGeneratedChapter(chapterId: String, name: String): Result<ChapterResult>
    suspend fun getGeneratedBook(bookId: String): Result<GetGeneratedBookApiEntity>
    suspend fun addGeneratedWords(request: AddWordsRequest): Result<AddWordsResponse>
    suspend fun saveGeneratedWords(input: SaveWordsInput): Result<ChaptersResult>
    suspend fun getGeneratedWordsByChapterId(chapterId: String, orderBy: GeneratedWordOrderBy): Result<GetGeneratedWordsResult>
}

// The callers' names for the entities of this package.
typealias GetGeneratedWordsResult = GetGeneratedWordsByChapterIdApiEntity
typealias SaveWordsInput = SaveGeneratedWordsInputApiEntity
typealias SaveChapterInput = SaveGeneratedChapterInputApiEntity
typealias AddChapterResponse = ChapterResult

/** The id of a chapter that was added or saved. */
data class ChapterResult(val chapterId: String)

/** Ids returned by a word save, one entry per saved word. */
data class ChaptersResult(val chapters: List<Chapter>) {
    data class Chapter(val chapterId: String)
}
