/*
 * Decodes ListBookResponse JSON with kotlinx.serialization and maps it through toPublishedBook. It
 * checks the mapping of book type, plan tier and publish date, and also how parseDateTime handles
 * null and fractional-second input.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import app.content.Book
import app.content.PlanTier
import app.time.parseDateTime
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ListBookResponseTest {
    /**
     * Builds one listBooks entry. Its id is taken from the type, so entries differ, and each entry
     * carries the same single tag.
     */
    private fun item(type: String, availability: String, publishedAt: String) =
        """{"id":"b-$type","imageUrl":"","name":"n","bookType":"$type","availability":"$availability","publishedAt":"$publishedAt","tags":[{"id":"01HTAG000000000000000000T1","name":"TOEIC"}]}"""

    @Test
    fun bookTypesTiersAndDatesAreMapped() {
        // Three entries: a known type with a valid offset date, an unknown type with an empty
        // date, and a known type with an unknown tier and a non-date string.
        val json = """{"data":{"listBooks":[${item("WORD_BOOK", "PRO", "2024-04-01T09:00:00+09:00")},${item("COMIC", "FREE", "")},${item("QUESTION_BOOK", "SOMETHING_NEW", "not a date")}]}}"""
        val books = Json.decodeFromString(ListBookResponse.serializer(), json).toPublishedBook()

        val word = books[0] as Book.WordBook
        // The wire value "PRO" maps to PlanTier.LITE.
        assertEquals(PlanTier.LITE, word.availability)
        // 09:00 at +09:00 on 2024-04-01 is 00:00 UTC that day, which is 1711929600 epoch seconds.
        assertEquals(1711929600L, word.publishedAt!!.seconds)
        assertEquals("TOEIC", word.tags.single().name)
        // An unknown book type stays in place as UnknownBook; an unknown tier is FREE; a bad date is null.
        assertTrue(books[1] === Book.UnknownBook)
        val question = books[2] as Book.QuestionBook
        assertEquals(PlanTier.FREE, question.availability)
        assertNull(question.publishedAt)
    }

    @Test
    fun emptyListGivesNoBooks() {
        assertTrue(Json.decodeFromString(ListBookResponse.serializer(), """{"data":{"listBooks":[]}}""").toPublishedBook().isEmpty())
        assertNull(parseDateTime(null))
        // Midnight UTC gives seconds divisible by 60. The .5 fraction must not push the seconds to
        // 1.
        assertEquals(0, parseDateTime("2024-04-01T00:00:00.5Z")!!.seconds % 60)
    }
}
