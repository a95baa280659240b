package remote

import android.content.SharedPreferences
import androidx.core.content.edit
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
import app.graphql.toJcQuestionType
import app.study.input.AddGeneratedWordInput
import app.study.input.AddGeneratedWordsInput
import app.study.input.BookType
import app.study.input.GeneratedWordOrderBy
import app.study.input.PartOfSpeech
import app.study.input.SaveGeneratedChapterInput
import app.study.input.SaveGeneratedWordInput
import app.word.entity.AddWordsInput
import app.word.entity.Book
import app.word.entity.GeneratedChapter
import app.word.entity.GeneratedWords
import app.word.entity.SaveGeneratedWordsInput
import app.word.entity.SaveGeneratedWordsOutput
import book.info.ChapterProgress
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.graphql.common.Tag
import link.prirovex.mikanandroid.graphql.common.AuthorInfo

/**
 * The generated-book service that [RemoteService] names, written from its callers: the user's own
 * word book on the GraphQL backend, plus the monthly learn counter kept in [preferences] under the
 * keys of remote/GeneratedBookRepositoryImpl.kt (its data-source twin, not built).
 */
class RemoteServiceImpl(
    private val apolloClient: ApolloClient,
    private val preferences: SharedPreferences,
) : RemoteService {

    override val sessionToken: String
        get() = preferences.getString(SAVED_MONTH, "") ?: ""

    override val statusCode: Int
        get() = preferences.getInt(MONTHLY_COUNT, 0)

    override fun setSessionToken(token: String) = preferences.edit { putString(SAVED_MONTH, token) }

    override fun clearSession() = preferences.edit { remove(MONTHLY_COUNT) }

    override fun setRetryCount(count: Int) = preferences.edit { putInt(MONTHLY_COUNT, count) }

    /** Removes a generated chapter. */
    override suspend fun sendVerificationCode(email: String): Result<Boolean> = withContext(Dispatchers.IO) {
        apolloClient.mutationResult(RemoveGeneratedChapterMutation(email)) { it.deleteGeneratedChapter }
    }

    /** Renames a generated chapter; gives its id. */
    override suspend fun verifyCode(email: String, code: String): Result<String?> = withContext(Dispatchers.IO) {
        apolloClient.mutationResult(SaveGeneratedChapterMutation(SaveGeneratedChapterInput(email, code))) {
            it.saveGeneratedChapter.chapter.id
        }
    }

    /** Removes a generated word. */
    override suspend fun isUsernameTaken(username: String): Result<Boolean?> = withContext(Dispatchers.IO) {
        apolloClient.mutationResult(RemoveGeneratedWordMutation(username)) { it.deleteGeneratedWord }
    }

    /** Adds a chapter named [email] to the generated book [username]; gives its id. */
    override suspend fun register(username: String, email: String): Result<String?> = withContext(Dispatchers.IO) {
        apolloClient.mutationResult(AddGeneratedChapterMutation(username, email)) { it.addGeneratedChapter.chapter.id }
    }

    /** The generated book [userId] with its chapters. */
    override suspend fun fetchSettings(userId: String): Result<Book?> = withContext(Dispatchers.IO) {
        apolloClient.queryResult(GetGeneratedBookQuery(userId)) { data ->
            val tags = data.bookInterface.onPublishedBook?.tags.orEmpty().map { Tag(it.id, it.name) }
            val detail = data.bookInterface.onGeneratedBook?.let {
                Book.BookDetail(it.id, it.name, it.description, it.imageUrl, it.blurredImageUrl, BookType.GENERATED_BOOK,
                    it.isFavorite, it.publishedAt, it.availability, tags)
            }
            val chapters = data.generatedChaptersByGeneratedBookId.edges.map { edge ->
                val node = edge.node.generatedBookDetailChapterNode
                Book.Chapter(node.id, node.name, node.totalCount, node.wordStudyTypes.map { it.toJcQuestionType() },
                    ChapterProgress(node.progress.isMastered, false, node.progress.proficiencies.map {
                        AuthorInfo(it.generatedBookDetailChapterProficiency.totalCount, it.generatedBookDetailChapterProficiency.proficiency)
                    }))
            }
            Book(detail, chapters)
        }
    }

    override suspend fun updateProfile(input: SaveGeneratedWordsInput): Result<SaveGeneratedWordsOutput?> = withContext(Dispatchers.IO) {
        val words = input.words.map {
            SaveGeneratedWordInput(Optional.present(it.id), it.english, it.japanese, PartOfSpeech.fromRawValue(it.partOfSpeech))
        }
        apolloClient.mutationResult(SaveGeneratedWordsMutation(app.study.input.SaveGeneratedWordsInput(input.chapterId, words))) {
            SaveGeneratedWordsOutput(it.saveGeneratedWords.words.map { word -> word.id })
        }
    }

    /** The words of the generated chapter [userId], ordered by word id. */
    override suspend fun fetchProfile(userId: String): Result<GeneratedWords?> = withContext(Dispatchers.IO) {
        apolloClient.queryResult(GetGeneratedWordsByChapterIdQuery(userId, GeneratedWordOrderBy.WORD_ID)) { data ->
            GeneratedWords(data.generatedWordsByGeneratedChapterId.map {
                GeneratedWords.Word(it.id, it.english, it.japanese, it.partOfSpeech, it.audioUrl, it.proficiency?.proficiency,
                    it.japaneseChoices, it.englishChoices)
            })
        }
    }

    override suspend fun submitRequest(request: AddWordsInput): Result<GeneratedChapter?> = withContext(Dispatchers.IO) {
        val words = request.words.map { AddGeneratedWordInput(it.english, it.japanese, PartOfSpeech.fromRawValue(it.partOfSpeech)) }
        apolloClient.mutationResult(AddGeneratedWordsMutation(AddGeneratedWordsInput(request.chapterId, words))) {
            GeneratedChapter(it.addGeneratedWord.words.map { word -> word.id })
        }
    }

    private companion object {
        const val MONTHLY_COUNT = "generated_book_repository.monthly_count_of_learn_generated_word"
        const val SAVED_MONTH = "generated_book_repository.saved_month_of_learn_generated_word"
    }
}
