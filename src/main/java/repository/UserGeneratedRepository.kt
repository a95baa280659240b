package repository

import app.books.GeneratedBookUseCase
import app.word.entity.AddWordsInput
import link.prirovex.mikanandroid.domain.entity.Chapter
import link.prirovex.mikanandroid.domain.entity.Word
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Book

/** The user's own book, its chapters (ranks) and the words imported into them (written from the rank select's view model). */
interface UserGeneratedRepository {
    suspend fun fetchBookWithChapters(): Pair<Book, List<Chapter>>

    suspend fun createChapter(bookId: String, name: String, number: Int, order: Int, rankEnabled: Boolean): Chapter

    suspend fun importWords(chapterName: String, book: Book, chapters: List<Chapter>, words: List<Word>, order: Int, rankEnabled: Boolean)
}

/** Over the backend: the user's book is found (or made) by the my-words mutation, its chapters and words are the generated ones. */
class UserGeneratedRepositoryImpl(private val books: OfflineRepository, private val generated: GeneratedBookUseCase) : UserGeneratedRepository {
    override suspend fun fetchBookWithChapters(): Pair<Book, List<Chapter>> {
        val book = books.fetchStats().getOrThrow()
        val chapters = generated.getBook(book.id).getOrThrow().chapters
        return Book(id = book.id, name = book.name, isOfficial = false) to
            chapters.mapIndexed { index, it -> Chapter(id = it.id, name = it.name, orderNumber = index, wordCount = it.totalCount, isUserGenerated = true) }
    }

    override suspend fun createChapter(bookId: String, name: String, number: Int, order: Int, rankEnabled: Boolean): Chapter =
        Chapter(id = generated.addGeneratedChapter(bookId, name).getOrThrow(), name = name, orderNumber = order, isUserGenerated = true)

    override suspend fun importWords(chapterName: String, book: Book, chapters: List<Chapter>, words: List<Word>, order: Int, rankEnabled: Boolean) {
        val chapter = chapters.first { it.name == chapterName }
        generated.addGeneratedWords(AddWordsInput(chapter.id, words.map { AddWordsInput.Word(it.englishText, it.japaneseText, it.partOfSpeech) })).getOrThrow()
    }
}
