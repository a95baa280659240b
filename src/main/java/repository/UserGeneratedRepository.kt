package repository

import app.books.GeneratedBookUseCase
import app.word.entity.AddWordsInput
import app.word.entity.SaveGeneratedWordsInput
import link.prirovex.mikanandroid.legacy.HistoryItem
import xk.WordPartUtils
import link.prirovex.mikanandroid.domain.entity.Chapter
import link.prirovex.mikanandroid.domain.entity.Word
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Book

/** The user's own book, its chapters (ranks) and the words added, imported or edited there (written from the rank select's and the word editor's view models). */
interface UserGeneratedRepository {
    suspend fun fetchBookWithChapters(): Pair<Book, List<Chapter>>

    suspend fun createChapter(bookId: String, name: String, number: Int, order: Int, rankEnabled: Boolean): Chapter

    suspend fun importWords(chapterName: String, book: Book, chapters: List<Chapter>, words: List<Word>, order: Int, rankEnabled: Boolean)

    /** The book, its chapters and, for a word being edited, that word: the one at its rank (place) in its category (chapter). */
    suspend fun fetchInitialData(categoryId: String?, rankId: Int?): Triple<Book, List<Chapter>, Word?>

    suspend fun addWord(book: Book, chapter: Chapter, englishText: String, japaneseText: String, partId: Int, shareEnabled: Boolean)

    suspend fun updateWord(bookId: String, chapters: List<Chapter>, editor: HistoryItem, word: Word, partId: Int, shareEnabled: Boolean)
}

/** Over the backend: the user's book is found (or made) by the my-words mutation, its chapters and words are the generated ones. */
class UserGeneratedRepositoryImpl(private val books: OfflineRepository, private val generated: GeneratedBookUseCase) : UserGeneratedRepository {
    override suspend fun fetchBookWithChapters(): Pair<Book, List<Chapter>> {
        val book = books.fetchStats().getOrThrow()
        val chapters = generated.getBook(book.id).getOrThrow().chapters
        return Book(id = book.id, name = book.name, isOfficial = false) to
            chapters.mapIndexed { index, it -> Chapter(id = it.id, name = it.name, orderNumber = index + 1, wordCount = it.totalCount, isUserGenerated = true) }
    }

    override suspend fun createChapter(bookId: String, name: String, number: Int, order: Int, rankEnabled: Boolean): Chapter =
        Chapter(id = generated.addGeneratedChapter(bookId, name).getOrThrow(), name = name, orderNumber = order, isUserGenerated = true)

    override suspend fun importWords(chapterName: String, book: Book, chapters: List<Chapter>, words: List<Word>, order: Int, rankEnabled: Boolean) {
        val chapter = chapters.first { it.name == chapterName }
        generated.addGeneratedWords(AddWordsInput(chapter.id, words.map { AddWordsInput.Word(it.englishText, it.japaneseText, it.partOfSpeech) })).getOrThrow()
    }

    override suspend fun fetchInitialData(categoryId: String?, rankId: Int?): Triple<Book, List<Chapter>, Word?> {
        val (book, chapters) = fetchBookWithChapters()
        val word = categoryId?.takeIf { id -> chapters.any { it.id == id } }?.let { chapterId ->
            generated.getGeneratedWordsByChapterId(chapterId).getOrThrow().words.getOrNull((rankId ?: 0) - 1)?.let {
                Word(id = it.id, orderNumber = rankId ?: 0, englishText = it.english, japaneseText = it.japanese, partOfSpeech = it.partOfSpeech.rawValue)
            }
        }
        return Triple(book, chapters, word)
    }

    /** A chapter not yet on the backend (the editor names a new rank) is made first. */
    override suspend fun addWord(book: Book, chapter: Chapter, englishText: String, japaneseText: String, partId: Int, shareEnabled: Boolean) {
        val known = fetchBookWithChapters().second.firstOrNull { it.id == chapter.id || it.name == chapter.name }
        val chapterId = known?.id ?: generated.addGeneratedChapter(book.id, chapter.name).getOrThrow()
        generated.addGeneratedWords(AddWordsInput(chapterId, listOf(
            AddWordsInput.Word(englishText, japaneseText, WordPartUtils.getWordPartWithId(partId).partOfSpeech.rawValue)))).getOrThrow()
    }

    override suspend fun updateWord(bookId: String, chapters: List<Chapter>, editor: HistoryItem, word: Word, partId: Int, shareEnabled: Boolean) {
        generated.saveGeneratedWords(SaveGeneratedWordsInput(editor.categoryId, listOf(SaveGeneratedWordsInput.Word(
            word.id, editor.englishText, editor.japaneseText, WordPartUtils.getWordPartWithId(partId).partOfSpeech.rawValue)))).getOrThrow()
    }
}
