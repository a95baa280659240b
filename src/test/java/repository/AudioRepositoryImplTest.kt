package repository

import com.apollographql.apollo3.ApolloClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.backend.BackendServer

/** The audio player's resources (a book's audio categories and tracks) through AudioRepositoryImpl, against the backend stand-in. */
class AudioRepositoryImplTest {
    private val server = BackendServer.start(0)
    private val repository = AudioRepositoryImpl(ApolloClient.Builder().serverUrl(server.baseUrl() + "graphql").build())

    @After
    fun stop() = server.stop()

    @Test
    fun aBooksSubCategoriesCarryTheirTracks() = runBlocking {
        val categories = repository.getAudioResourceCategories("01HBK0000000000000000000B1").getOrThrow()

        // The book's top category holds a track and a sub-category; only the sub-category becomes an entry.
        assertEquals(listOf("ac2" to "Chapter 2"), categories.map { it.category?.id to it.category?.name })
        val item = categories.single().resources!!.single()
        assertEquals(listOf("ar2", "Track 2", "audio/ar2.mp3"), listOf(item.resource?.id, item.resource?.name, item.resource?.url))
        assertEquals(48, item.resource?.playbackSeconds)
    }

    @Test
    fun anUnknownBookIsAFailure() = runBlocking {
        assertTrue(repository.getAudioResourceCategories("no-such-book").isFailure)
    }
}
