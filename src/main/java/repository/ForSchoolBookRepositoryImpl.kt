/*
 * Loads the for-school book list through an Apollo GraphQL query and maps it into the app's Book
 * types. getQuestionBooks moves the work to the IO dispatcher and wraps getBulkBooks in
 * runCatching, so GraphQL errors, missing data and network exceptions all come back as a failed
 * Result. Each edge becomes a QuestionBook or WordBook according to its bookType. Anything else
 * becomes UnknownBook and is dropped before the list is returned.
 */
package repository

import app.content.Book
import app.content.Book.QuestionBook
import app.content.Book.UnknownBook
import app.content.Book.WordBook
import app.content.PlanTier
import app.graphql.GetForSchoolBooksQuery
import app.home.model.BookTag
import app.study.input.BookType
import app.util.CrashReporter
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ForSchoolBookRepositoryImpl(private val apolloClient: ApolloClient) : QuestionBookListRepository {

    private suspend fun getBulkBooks(first: Int): List<Book> {
        val response = apolloClient.query(
            GetForSchoolBooksQuery(
                first = first,
                after = Optional.Absent,
            )
        ).execute()
        // Every GraphQL error is logged to the crash reporter before throwing, so all messages are
        // kept even though only the last one becomes the exception message.
        if (response.hasErrors()) {
            response.errors?.forEach {
                CrashReporter.instance.log(it.message)
            }
            throw Exception(response.errors?.lastOrNull()?.message)
        }
        val data = response.data ?: throw Exception("for school books data could not be retrieved.")

        // A null edges list ends as an empty list, not as a failure.
        return data.forSchoolBooks.edges?.map {
            // Nodes that aren't the ForSchoolBook type yield UnknownBook here; this single-branch
            // when always falls through to else.
            when (val node = it.node.onForSchoolBook ?: return@map UnknownBook) {
                else -> when (node.bookType) {
                    BookType.QUESTION_BOOK ->
                        QuestionBook(
                            id = node.id,
                            name = node.name,
                            imageUrl = node.imageUrl,
                            availability = PlanTier.fromAvailability(node.availability.rawValue.lowercase()),
                            tags = node.tags.map { BookTag(id = it.id, name = it.name) }
                        )

                    BookType.WORD_BOOK ->
                        WordBook(
                            id = node.id,
                            name = node.name,
                            imageUrl = node.imageUrl,
                            availability = PlanTier.fromAvailability(node.availability.rawValue.lowercase()),
                            tags = node.tags.map { BookTag(id = it.id, name = it.name) }
                        )

                    else ->
                        UnknownBook
                }
            }
        }?.filterNot { it is UnknownBook } ?: emptyList()
    }

    override suspend fun getQuestionBooks(): Result<List<Book>> =
        withContext(Dispatchers.IO) {
            runCatching {
                // Only one page of up to 1000 books is requested, because no cursor is passed.
                getBulkBooks(1000)
            }
        }
}
