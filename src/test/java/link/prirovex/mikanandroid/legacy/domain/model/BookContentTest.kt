/*
 * Merges legacy Word2 card results into a BookContent through mergeLegacyWords. It checks how the
 * book's and chapter's remembered counts and the words' master ratios move, and that a word not in
 * the book makes the merge return null. The legacy results are matched to words by legacyId.
 */
package link.prirovex.mikanandroid.legacy.domain.model

import android.app.Application
import link.prirovex.mikanandroid.legacy.Word2
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Book
import link.prirovex.mikanandroid.legacy.data.firestore.entity.StudiedBook
import link.prirovex.mikanandroid.legacy.data.firestore.entity.StudiedChapter
import link.prirovex.mikanandroid.legacy.data.firestore.entity.StudiedWord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Chapter as ChapterEntity
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Word as WordEntity

// Robolectric: the error path reports through android.util.Log.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookContentTest {
    /**
     * Built fresh on each call, so the tests never share a merged state.
     */
    private fun content(): BookContent {
        val words = listOf(
            Word(WordEntity(id = "w7", legacyId = 7), StudiedWord()),
            Word(WordEntity(id = "w8", legacyId = 8), StudiedWord(masterRatio = 0.4, cardsCorrectCount = 2)),
        )
        // The chapter starts with 1 remembered word.
        val chapter = Chapter(ChapterEntity(id = "c1", legacyCategoryId = 3, legacyRankId = 2), StudiedChapter(rememberedWordCount = 1))
        return BookContent(BookCover(Book(id = "b1"), StudiedBook(rememberedWordCount = 1)), listOf(ChapterDetail(chapter, words)))
    }

    /**
     * The two booleans after misses are true only when misses is 0. The last argument is the
     * streak.
     */
    private fun legacy(id: Int, misses: Int, streak: Int) =
        Word2(id, "e", "j", Word2.Category("3"), 2, misses, misses == 0, misses == 0, false, 0.0, 0, streak)

    @Test
    fun cardResultsMoveTheCountsAndRatios() {
        // Legacy 7, with no misses and a streak of 1, and legacy 8, with two misses, match w7 and
        // w8. The !! fails if the merge returns null.
        val merged = content().mergeLegacyWords(listOf(legacy(7, 0, 1), legacy(8, 2, 0)), false)!!
        val detail = merged.chapterDetails.single()
        // w7 new and never missed: remembered; w8 studied above 0.2 and missed: back to not remembered.
        assertEquals(1, merged.bookCover.studiedBook.rememberedWordCount)
        // The book count stays at 1: one word gains for w7 and one is lost for w8. The chapter
        // ends with one remembered word and one not remembered.
        assertEquals(listOf(1, 1), listOf(detail.chapterCover.studiedChapter.rememberedWordCount, detail.chapterCover.studiedChapter.notRememberedWordCount))
        // w7 ends at a ratio of 0.4, while w8 drops from 0.4 to 0.2.
        assertEquals(listOf(0.4, 0.2), detail.words.map { it.studiedWord.masterRatio })
    }

    @Test
    fun aWordOutsideTheBookGivesNull() {
        // Legacy id 9 matches no word in the book, so the whole merge gives null.
        assertNull(content().mergeLegacyWords(listOf(legacy(9, 0, 0)), false))
    }
}
