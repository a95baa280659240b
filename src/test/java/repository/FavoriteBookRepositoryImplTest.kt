/*
 * Adds a favorite book through the repository and its data source, and confirms it with a direct
 * favorite-ids query on the same client. It also checks that an unknown book and an unreachable
 * server both come back as failed results rather than exceptions.
 */
package repository

import android.app.Application
import app.graphql.GetFavoriteBookIdsQuery
import favoritebook.FavoriteBookDataSourceImpl
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.graphql.exception.ApolloResponseErrorsException
import link.prirovex.mikanandroid.data.datasource.remote.api.graphql.GraphqlClientCreator
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavoriteBookRepositoryImplTest {
    @After fun clearAddress() { System.clearProperty("backend.url") }

    /**
     * setProperty returns the previous value, which the lambda ignores; only its side effect
     * matters, so the client created next picks up the address.
     */
    private fun clientAt(url: String) = System.setProperty("backend.url", url).let { GraphqlClientCreator.create() }

    @Test
    fun addedBookIsAFavorite() = runBlocking {
        val server = BackendServer.start(0)
        try {
            val client = clientAt(server.baseUrl())
            val repository = FavoriteBookRepositoryImpl(FavoriteBookDataSourceImpl(client))
            // getOrThrow rethrows a failure, so a failed add breaks the test here before the
            // check.
            assertTrue(repository.addFavoriteBook("01HBK0000000000000000000B1").getOrThrow())
            assertTrue("01HBK0000000000000000000B1" in client.query(GetFavoriteBookIdsQuery()).execute().data!!.favoriteBookIds)
            // The server's error for an unknown book comes back as the app's GraphQL error type.
            val unknown = repository.addFavoriteBook("no-such-book").exceptionOrNull()
            assertTrue(unknown is ApolloResponseErrorsException)
        } finally {
            server.stop()
        }
    }

    @Test
    fun noServerIsAFailure() = runBlocking {
        val repository = FavoriteBookRepositoryImpl(FavoriteBookDataSourceImpl(clientAt("http://127.0.0.1:1/")))
        // The client is aimed at port 1, where nothing listens, so the add fails at the
        // connection.
        assertTrue(repository.addFavoriteBook("01HBK0000000000000000000B1").isFailure)
    }
}
