package repository

import app.study.input.GeneratedWordOrderBy
import app.study.input.Proficiency
import app.study.input.WordOrderBy
import book.info.BookDetailDataSource
import link.prirovex.mikanandroid.domain.entity.StudiedBook
import link.prirovex.mikanandroid.domain.entity.StudiedChapter
import link.prirovex.mikanandroid.domain.entity.StudiedWord
import link.prirovex.mikanandroid.domain.entity.Word
import link.prirovex.mikanandroid.domain.model.BookContent
import link.prirovex.mikanandroid.domain.model.BookCover
import link.prirovex.mikanandroid.domain.model.ChapterDetail
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Book
import link.prirovex.mikanandroid.domain.entity.Chapter as ChapterEntity
import link.prirovex.mikanandroid.domain.model.Chapter as ChapterCover
import link.prirovex.mikanandroid.domain.model.Word as BookWord

/**
 * The word list's book content over the backend's book detail queries (written from the word list's
 * view model): a published book's chapters and words in their order, a word's proficiency as its
 * studied record; a book the backend does not publish is the user's own, whose chapters' words are
 * the generated ones. What the list updates (checked words, the study record) is kept on the device.
 */
class BookContentRepositoryImpl(private val dataSource: BookDetailDataSource) :
    BookContentRepository, ChapterRepository, StudiedBookRepository, UserRepository, BookCoverRepository {

    override suspend fun getChapters(bookId: String): List<BookChapter> =
        dataSource.getBookDetailInfo(bookId).getOrNull()?.chapters.orEmpty()
            .map { BookChapter(it.id, BookChapter.Detail(isCompleted = false)) }

    override suspend fun getBookContent(bookId: String, chapterIds: List<String>): BookContent {
        updated[bookId]?.takeIf { loadedChapterIds[bookId].let { ids -> ids == null || ids == chapterIds } }?.let { return it }
        val info = dataSource.getBookDetailInfo(bookId).getOrNull()
        val words = if (info != null) WordRepositoryImpl(dataSource) else null
        val book = Book(id = bookId, name = info?.bookDetail?.name.orEmpty(), isOfficial = info != null)
        return BookContent(BookCover(book, StudiedBook(id = bookId)), chapterIds.map { chapterId ->
            val chapter = ChapterEntity(id = chapterId, name = info?.chapters?.firstOrNull { it.id == chapterId }?.name.orEmpty())
                .also { it.bookId = bookId }
            val studied = words?.getStudiedWords(bookId, chapterId).orEmpty()
            val chapterWords = words?.getWords(bookId, chapterId) ?: UserGeneratedWordRepositoryImpl(dataSource).getWords(bookId, chapterId)
            ChapterDetail(ChapterCover(chapter, StudiedChapter(id = chapterId, bookId = bookId)),
                chapterWords.map { word -> BookWord(word, studied.firstOrNull { it.id == word.id } ?: StudiedWord(id = word.id)) })
        }).also { loadedChapterIds[bookId] = chapterIds.toList() }
    }

    override suspend fun updateBookContent(bookContent: BookContent, sortReversed: Boolean) {
        updated[bookContent.bookCover.book.id] = bookContent
    }

    override suspend fun getBookCovers(bookIds: List<String>?): List<BookCover> =
        updated.values.map { it.bookCover }.filter { bookIds == null || it.book.id in bookIds }

    override suspend fun getRememberedWordCount(): Int = updated.values.sumOf { it.bookCover.studiedBook.rememberedWordCount }

    override suspend fun getStudyRecord(): Result<StudyRecord> = Result.success(studyRecord)

    override suspend fun saveStudyRecord(studyRecord: StudyRecord, sortReversed: Boolean) {
        BookContentRepositoryImpl.studyRecord = studyRecord
    }

    private companion object {
        val updated = mutableMapOf<String, BookContent>()
        val loadedChapterIds = mutableMapOf<String, List<String>>()
        var studyRecord = StudyRecord()
    }
}

/** A published book's chapter words from the backend, in their order; a word's proficiency is its studied record. */
class WordRepositoryImpl(private val dataSource: BookDetailDataSource) : WordRepository {
    override suspend fun getWords(bookId: String, chapterId: String): List<Word> =
        dataSource.getQuestionListWordsByChapterId(chapterId, WordOrderBy.ORDER_NUMBER).getOrThrow().words
            .mapIndexed { index, it -> Word(id = it.id, orderNumber = index + 1, englishText = it.english, japaneseText = it.japanese,
                japaneseChoices = it.japaneseChoices, englishChoices = it.englishChoices, audioUrl = it.audioUrl.orEmpty(), partOfSpeech = it.partOfSpeech.rawValue) }

    override suspend fun getStudiedWords(bookId: String, chapterId: String): List<StudiedWord> =
        dataSource.getQuestionListWordsByChapterId(chapterId, WordOrderBy.ORDER_NUMBER).getOrThrow().words
            .filter { it.proficiency != null && it.proficiency != Proficiency.NONE }
            .map { StudiedWord(id = it.id, masterRatio = masterRatio(it.proficiency)) }

    /** The record's ratios by proficiency (StudiedWord's steps 0.2, 0.4, 0.7, 1.0). */
    private fun masterRatio(proficiency: Proficiency?): Double = when (proficiency) {
        Proficiency.WEAK -> 0.2
        Proficiency.UNCERTAIN -> 0.4
        Proficiency.CERTAIN -> 0.7
        Proficiency.PERFECT -> 1.0
        else -> 0.0
    }
}

/** A chapter of the user's own book: its generated words from the backend, in the order they were added. */
class UserGeneratedWordRepositoryImpl(private val dataSource: BookDetailDataSource) : UserGeneratedWordRepository {
    override suspend fun getWords(bookId: String, chapterId: String): List<Word> =
        dataSource.getGeneratedQuestionListWordsByChapterId(chapterId, GeneratedWordOrderBy.WORD_ID).getOrThrow().words
            .mapIndexed { index, it -> Word(id = it.id, orderNumber = index + 1, englishText = it.english, japaneseText = it.japanese,
                japaneseChoices = it.japaneseChoices, englishChoices = it.englishChoices, audioUrl = it.audioUrl.orEmpty(), partOfSpeech = it.partOfSpeech.rawValue) }
}
