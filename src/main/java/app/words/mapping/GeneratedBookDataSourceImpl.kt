/*
 * Talks to the GraphQL backend for generated books and their chapters and words. Each public
 * method builds one Apollo query or mutation from its arguments. It hands that operation and a
 * private mapper to the queryResult or mutationResult extension on the injected ApolloClient, and
 * returns the Result that the extension gives back. Six of the eight mappers turn the response
 * data into domain types through extension functions or mapper objects. The other two return the
 * server's deletion flag directly. The class keeps no state of its own beyond the client.
 */
package app.words.mapping

import app.graphql.AddGeneratedChapterMutation
import app.graphql.AddGeneratedWordsMutation
import app.graphql.GetGeneratedBookQuery
import app.graphql.GetGeneratedWordsByChapterIdQuery
import app.graphql.RemoveGeneratedChapterMutation
import app.graphql.RemoveGeneratedWordMutation
import app.graphql.SaveGeneratedChapterMutation
import app.graphql.SaveGeneratedWordsMutation
import app.graphql.mutationResult
import app.graphql.queryResult
import app.study.input.GeneratedWordOrderBy
import com.apollographql.apollo3.ApolloClient

class GeneratedBookDataSourceImpl(private val apolloClient: ApolloClient) : GeneratedBookDataSource {
    override suspend fun removeGeneratedWord(id: String): Result<Boolean> {
        // The Boolean in the Result is the deleteGeneratedWord value from the response, passed
        // through unchanged by isWordRemoved.
        return apolloClient.mutationResult(RemoveGeneratedWordMutation(id), ::isWordRemoved)
    }

    override suspend fun addGeneratedChapter(bookId: String, name: String): Result<AddChapterResponse> {
        return apolloClient.mutationResult(
            AddGeneratedChapterMutation(bookId, name),
            ::mapAddedChapter
        )
    }

    override suspend fun removeGeneratedChapter(id: String): Result<Boolean> {
        return apolloClient.mutationResult(RemoveGeneratedChapterMutation(id), ::isChapterRemoved)
    }

    override suspend fun saveGeneratedChapter(chapterId: String, name: String): Result<ChapterResult> {
        return apolloClient.mutationResult(
            SaveGeneratedChapterMutation(
                SaveChapterInput(chapterId, name).toSaveChapterInput()
            ),
            ::mapSavedChapter
        )
    }

    override suspend fun getGeneratedBook(bookId: String): Result<GetGeneratedBookApiEntity> {
        return apolloClient.queryResult(
            GetGeneratedBookQuery(bookId),
            ::mapGeneratedBook
        )
    }

    override suspend fun addGeneratedWords(request: AddWordsRequest): Result<AddWordsResponse> {
        return apolloClient.mutationResult(
            AddGeneratedWordsMutation(AddWordsMapper.toAddWordsInput(request)),
            ::mapAddedWords
        )
    }

    override suspend fun saveGeneratedWords(input: SaveWordsInput): Result<ChaptersResult> {
        return apolloClient.mutationResult(
            SaveGeneratedWordsMutation(input.toSaveWordsRequest()),
            ::mapSavedWords
        )
    }

    /**
     * orderBy is sent as a query variable, so the server applies the ordering of the returned
     * words.
     */
    override suspend fun getGeneratedWordsByChapterId(
        chapterId: String,
        orderBy: GeneratedWordOrderBy
    ): Result<GetGeneratedWordsResult> {
        return apolloClient.queryResult(
            GetGeneratedWordsByChapterIdQuery(chapterId, orderBy),
            ::mapGeneratedWords
        )
    }

    private fun mapGeneratedWords(data: GetGeneratedWordsByChapterIdQuery.Data): GetGeneratedWordsResult {
        return data.toGetWordsResult()
    }

    private fun mapGeneratedBook(data: GetGeneratedBookQuery.Data): GetGeneratedBookApiEntity {
        return data.toGeneratedWords()
    }

    private fun mapAddedChapter(data: AddGeneratedChapterMutation.Data): AddChapterResponse {
        return AddChapterMapper.toAddChapterResponse(data)
    }

    private fun mapAddedWords(data: AddGeneratedWordsMutation.Data): AddWordsResponse {
        return AddWordsMapper.toAddWordsResponse(data)
    }

    /**
     * Returns the deleteGeneratedChapter flag from the response as is. Whether the chapter was
     * deleted is known only from this value.
     */
    private fun isChapterRemoved(data: RemoveGeneratedChapterMutation.Data): Boolean {
        return data.deleteGeneratedChapter
    }

    private fun isWordRemoved(data: RemoveGeneratedWordMutation.Data): Boolean {
        return data.deleteGeneratedWord
    }

    private fun mapSavedChapter(data: SaveGeneratedChapterMutation.SaveGeneratedChapterData): ChapterResult {
        return data.toChapterResult()
    }

    private fun mapSavedWords(data: SaveGeneratedWordsMutation.Data): ChaptersResult {
        return data.toChapters()
    }
}
