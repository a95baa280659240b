/*
 * Round-trips Word, StudiedChapter and StudiedBook through their local row models and expects
 * equal values back. It then checks how stored strings parse back into entities: an empty master
 * status, a named migration state, an empty migration database, and the user counts the mapping
 * yields.
 */
package link.prirovex.mikanandroid.domain.entity

import app.content.JobState
import java.util.Date
import link.prirovex.mikanandroid.data.datasource.local.db.entity.StudiedBookLocalModel
import link.prirovex.mikanandroid.data.datasource.local.db.entity.UserLocalModel
import link.prirovex.mikanandroid.legacy.data.firestore.entity.MasterStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LocalModelMappingTest {
    /**
     * A fixed instant keeps the equality checks independent of the clock.
     */
    private val day = Date(1_491_008_400_000L)

    @Test
    fun entitiesSurviveTheLocalRow() {
        val word = Word("w1", 3, 17, 2, 5, "apple", "りんご", listOf("a"), listOf("b"), "u", day, day, "Noun")
        // Equality fails if the row drops or changes any field compared by equals. "c1" is the
        // parent id handed to the row.
        assertEquals(word, word.toLocalModel("c1").toWord())
        val chapter = StudiedChapter("c1", 1, 2, true, "b1", day, day, day, MasterStatus.mastered_and_shown, "books/b1/chapters/c1")
        // The chapter row is given its book id, "b1", on the way in.
        assertEquals(chapter, chapter.toLocalModel("b1").toStudiedChapter())
        val book = StudiedBook("b1", 4, day, day, null, MasterStatus.mastered, "books/b1")
        assertEquals(book, book.toLocalModel().toStudiedBook())
    }

    @Test
    fun storedNamesParseBackOrFallBack() {
        // An empty stored status string reads back as not_yet.
        assertEquals(MasterStatus.not_yet, StudiedBookLocalModel("b1", "", 0, day, day, null, "").toStudiedBook().masterStatus)
        // "finished" must parse to JobState.finished, and the empty string after it must give a
        // null migrationDB.
        val user = UserLocalModel("u1", 1, day, 2, 3, "finished", "", 4, 5L, 6, 7, day, listOf("b1"), day, day).toUser()
        assertEquals(JobState.finished, user.migrationStatus)
        assertNull(user.migrationDB)
        // The max daily count carries the row's 7, while both question counts come back as 0.
        assertEquals(listOf(7, 0, 0), listOf(user.maxDailyStudiedWordCount, user.totalStudiedQuestionCount, user.totalRememberedQuestionCount))
    }
}
