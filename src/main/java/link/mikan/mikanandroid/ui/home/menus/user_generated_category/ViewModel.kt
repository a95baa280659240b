package link.mikan.mikanandroid.ui.home.menus.user_generated_category

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import database.UserGeneratedRank
import java.util.UUID
import link.prirovex.mikanandroid.legacy.Word2
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.UserGeneratedBookDataSourceImpl
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.UserGeneratedChapterDataSourceImpl
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.UserGeneratedWordDataSourceImpl
import link.prirovex.mikanandroid.legacy.data.firestore.entity.ChapterFirebaseModel
import link.prirovex.mikanandroid.legacy.data.firestore.entity.WordFirebaseModel
import xk.WordPartUtils

/**
 * The legacy word editor's view model (written from LegacyEditUGWordActivity): what the editor files in
 * the device's store it copies to the user's own book in Firestore (a rank is a chapter with its legacy
 * rank id, a word a word of that chapter), over the Firestore-era data sources of the user's book.
 * A user who is not signed in has no book there, and nothing is copied.
 */
class ViewModel(database: FirebaseFirestore, auth: FirebaseAuth) {
    private val books = UserGeneratedBookDataSourceImpl(database, auth)
    private val chapters = UserGeneratedChapterDataSourceImpl(database, auth)
    private val words = UserGeneratedWordDataSourceImpl(database, auth)

    /** The edited word's chapter and the word as stored, once [setCurrentWord] found them. */
    private var currentChapter: ChapterFirebaseModel? = null
    private var currentWord: WordFirebaseModel? = null

    suspend fun setCurrentWord(rankId: Int?, wordId: Int?) {
        if (rankId == null || wordId == null) return
        val bookId = books.getBook()?.id ?: return
        currentChapter = chapters.getChapter(bookId, rankId) ?: return
        currentWord = words.getWord(bookId, currentChapter!!.id, wordId)
    }

    /** A new rank is a new chapter of the user's book, after the others. */
    suspend fun addRank(rankName: String, rankId: Int) {
        val bookId = books.getBook()?.id ?: return
        val order = chapters.getChapters(bookId).size + 1
        chapters.addChapter(bookId, ChapterFirebaseModel(id = UUID.randomUUID().toString(), name = rankName, legacyRankId = rankId,
            orderNumber = order, isUserGenerated = true))
    }

    /** The word filed under the rank goes to that rank's chapter (made where the rank has none yet). */
    suspend fun addWord(rankName: String, word: UserGeneratedRank.Word) {
        val bookId = books.getBook()?.id ?: return
        val known = chapters.getChapters(bookId)
        val chapter = known.find { it.name == rankName }
            ?: ChapterFirebaseModel(id = UUID.randomUUID().toString(), name = rankName, orderNumber = known.size + 1, isUserGenerated = true)
                .also { chapters.addChapter(bookId, it) }
        words.addWord(bookId, chapter.id, WordFirebaseModel(id = word.id, legacyRankId = chapter.legacyRankId, englishText = word.english,
            japaneseText = word.japanese, partOfSpeech = WordPartUtils.getWordPartWithId(word.partOfSpeechKey).partOfSpeech.rawValue))
    }

    /** The edited word's texts, part of speech and rank are saved over the stored word. */
    suspend fun updateWord(word: Word2) {
        val chapter = currentChapter ?: return
        val stored = currentWord ?: return
        val bookId = books.getBook()?.id ?: return
        stored.englishText = word.english
        stored.japaneseText = word.japanese
        stored.legacyRankId = word.rankId
        word.wordPart?.let { stored.partOfSpeech = it.partOfSpeech.rawValue }
        words.updateWord(bookId, chapter.id, stored)
    }
}
