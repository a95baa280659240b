/*
 * Checks that BookDetailDataSourceImpl reports no progress for a book until one of its words is
 * saved through SaveWordCardDalvaZaMutation, and no progress again after resetBookStudyHistory.
 * The fields run in order: backend.url is set while the server field is initialized, before the
 * client field calls GraphqlClientCreator.create().
 */
package book.info

import app.graphql.SaveWordCardDalvaZaMutation
import app.study.input.AnswerResult
import app.study.input.SaveWordCardDalvaZaInput
import app.study.input.SaveWordCardDalvaZaInputs
import app.study.input.WordStudyType
import kotlinx.coroutines.runBlocking
import link.prirovex.mikanandroid.data.datasource.remote.api.graphql.GraphqlClientCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import stubs.backend.BackendServer

/** A book's progress through the app's own Apollo client: absent until a word of it is studied. */
class BookDetailDataSourceImplTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val client = GraphqlClientCreator.create()
    private val dataSource = BookDetailDataSourceImpl(client)

    @After fun stop() = server.stop()

    /**
     * Fetches the book afresh on each call. publishedBook!! throws if the book comes back without
     * one, so progress is the only part allowed to be null.
     */
    private fun progress() = runBlocking { dataSource.getBookDetailInfo("01HBK0000000000000000000B1").getOrThrow().publishedBook!!.progress }

    @Test
    fun progressComesWithTheFirstStudiedWordAndGoesWithTheReset() = runBlocking {
        assertNull(progress())
        val record = SaveWordCardDalvaZaInput("w2", 3000L, AnswerResult.CORRECT, WordStudyType.CARD_EN_TO_JA, 1)
        client.mutation(SaveWordCardDalvaZaMutation(SaveWordCardDalvaZaInputs("2026-12-14T10:00:00+09:00", "2026-12-14T10:01:00+09:00", listOf(record)))).execute()
        val studied = progress()!!
        // Of the two times in the inputs, the second one is what progress reports as
        // lastStudiedAt.
        assertEquals("2026-12-14T10:01:00+09:00", studied.lastStudiedAt)
        assertEquals(1, studied.proficiencies.single { it.proficiency.name == "CERTAIN" }.totalCount)
        assertEquals(true, dataSource.resetBookStudyHistory("01HBK0000000000000000000B1").isSuccess)
        assertNull(progress())
    }
}
