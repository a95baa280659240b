/*
 * Provides book data from three sources: a GraphQL API for tag listings, onboarding
 * recommendations, the generated stats book and reading progress; a download service whose book
 * lists are cached as JSON files; and Firebase Storage for PDF downloads into the app's files
 * directory. Storage URLs are turned into one flat local file name by toObjectName, so
 * downloadResource, isDownloaded and removeDownload all find the same file. Book lists from the
 * download service are read from the local cache before the network is tried. Most public methods
 * wrap failures in Result, but recordProgress only logs them.
 */
package repository

import android.content.Context
import android.net.Uri
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional
import com.google.firebase.Firebase
import com.google.firebase.storage.storage
import app.content.Book
import app.content.Book.GeneratedBook
import app.content.Book.QuestionBook
import app.content.Book.UnknownBook
import app.content.Book.WordBook
import app.content.PlanTier
import app.time.parseDateTime as toTimestamp
import app.util2.toTokyoOffsetDateTime
import app.graphql.BooksByTagIdQuery
import app.graphql.FindOrCreateGeneratedBookMutation
import app.graphql.OnBoardingQuery
import app.graphql.SaveLatestEbookResourceMutation
import app.ids.EpisodeIds.episodeIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import link.prirovex.mikanandroid.data.datasource.remote.api.PrirovexDownloadService
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.ListBookResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.toPublishedBook
import link.mikan.mikanandroid.data.model.AppPreferences
import app.home.model.BookTag
import app.study.input.Availability
import app.study.input.BookType
import app.study.input.UserEbookResourceInput
import app.study.input.TutorialCategory
import app.study.input.TutorialCategoryLevel
import app.study.input.ViewedEbookWrapper
import app.util.CrashReporter
import app.util.Logger
import app.util.normalizeId
import java.io.File
import java.io.RandomAccessFile
import java.time.LocalDateTime

/**
 * Implements OfflineRepository using the Android context for file access and an AppPreferences
 * instance that is updated after progress is saved.
 */
class BookRepositoryImpl(
    private val context: Context,
    private val apolloClient: ApolloClient,
    private val userManager: AppPreferences,
    private val prirovexDownloadService: PrirovexDownloadService,
) : OfflineRepository {

    companion object {
        /**
         * Prefix for cached list files in filesDir, so a key "abc" is stored as the file
         * "LOCAL_BOOK_LIST:abc".
         */
        private const val LOCAL_BOOK_LIST_KEY = "LOCAL_BOOK_LIST:"
    }

    /**
     * page パラメータなしで全件取得(タグによる取得)
     */
    private suspend fun getBulkBooksByTagId(tagId: String): List<Book> {
        // Asks for up to 1,000 books in one request and leaves the third argument absent, so any
        // books beyond that count are not returned.
        val response = apolloClient.query(BooksByTagIdQuery(tagId, 1_000, Optional.Absent))
            .execute()
        // Any GraphQL error fails the whole call: every message goes to the crash log and the
        // first one becomes the exception text.
        if (response.hasErrors()) {
            response.errors?.forEach {
                CrashReporter.instance.log(it.message)
            }
            throw Exception(response.errors?.firstOrNull()?.message)
        }
        val data = response.data ?: throw Exception("getting books by tag id data could not be retrieved.")

        val books = data.booksByTagId.edges?.map { edge ->
            val node = edge.node
            // Nodes that are not published books, and published books other than question or word
            // books, become UnknownBook and are filtered out at the end.
            val book = node.onPublishedBook
            if (book == null) {
                UnknownBook
            } else {
                val tags = book.tags ?: emptyList()
                // Availability is lowercased before lookup, so a raw value like "FREE" is passed
                // as "free".
                val tier = PlanTier.fromAvailability(book.availability.rawValue.lowercase())
                val bookTags = tags.map { BookTag(id = it.id, name = it.name) }
                when (book.bookType) {
                    BookType.QUESTION_BOOK -> {
                        QuestionBook(
                            book.id,
                            book.name,
                            book.imageUrl,
                            tier,
                            bookTags,
                        )
                    }

                    BookType.WORD_BOOK -> {
                        WordBook(
                            book.id,
                            book.name,
                            book.imageUrl,
                            tier,
                            bookTags,
                        )
                    }

                    else -> {
                        // 現在はQUESTION, WORD以外はケアしない
                        UnknownBook
                    }
                }
            }
        } ?: emptyList()
        // An empty or missing edge list gives an empty result rather than an error.
        return books.filter { book -> book !is UnknownBook }
    }

    /**
     * PdfFileName to Storage Object 名
     */
    private fun toObjectName(url: String): String {
        return url.split("://").last().replace("/", "")
    }

    override suspend fun fetchQuestions(tagId: String): Result<List<Book>> {
        return runCatching {
            withContext(Dispatchers.IO) {
                val books = getBulkBooksByTagId(tagId = tagId)
                // Books whose normalized id is in episodeIds are left out of the tag listing.
                books.filterNot { book ->
                    episodeIds.contains(normalizeId(book.id))
                }
            }
        }
    }

    override suspend fun searchQuestions(
        category: String,
        level: String,
    ): Result<List<Book>> {
        // An unrecognised category falls back to NONE and an unrecognised level to ADVANCED
        // instead of failing.
        val cat = if (TutorialCategory.fromRawValue(category) != TutorialCategory.UNKNOWN__) {
            TutorialCategory.fromRawValue(category)
        } else TutorialCategory.NONE
        val lvl = if (TutorialCategoryLevel.fromRawValue(level) != TutorialCategoryLevel.UNKNOWN__) {
            TutorialCategoryLevel.fromRawValue(level)
        } else TutorialCategoryLevel.ADVANCED
        return runCatching {
            val response = apolloClient.query(OnBoardingQuery(level = lvl, category = cat)).execute()
            // Response errors are not checked here; missing data yields an empty list, and unlike
            // the tag listing, UnknownBook entries are kept.
            val books = response.data?.recommendBooks?.publishedBooks?.map { toBook(it) } ?: emptyList()
            books
        }
    }

    /**
     * Firebase Storage(ダウンロードURLからパスを抜き出す)から直接PDFをダウンロードして  FilePath指定して保存
     */
    override suspend fun downloadResource(
        bookId: String,
        storageUrl: String,
        progress: suspend (Double) -> Unit,
    ): Result<Unit> {
        return runCatching {
            withContext(Dispatchers.IO) {
                val parts = storageUrl.split("://")
                val storagePath = parts[0]
                val next = parts[1]
                val paths = next.split("/")
                val bucket = paths[0]
                // Every segment after the bucket is joined back into the object path, so deeper
                // paths keep all their segments here as toObjectName does.
                val resourcePath = paths.drop(1).joinToString("/")
                // The Storage instance is chosen by the scheme and bucket, then the object path is
                // resolved inside it.
                val storageReference = Firebase.storage("$storagePath://$bucket")
                    .reference
                    .child(resourcePath)
                val objectName = toObjectName(storageUrl)
                val filePath = File(context.filesDir, objectName)
                // Any earlier copy is deleted first so the new download does not mix with stale
                // content.
                if (filePath.exists()) {
                    // すでにファイルが存在する場合は削除
                    filePath.delete()
                }
                storageReference.getFile(filePath)
                    .addOnProgressListener {
                        // Progress is a fraction from 0 to 1, for example 512 of 2048 bytes gives
                        // 0.25, and it is sent from a new coroutine because the listener itself
                        // cannot suspend.
                        launch {
                            progress(it.bytesTransferred.toDouble() / it.totalByteCount.toDouble())
                        }
                    }.await()
            }
        }
    }

    private fun isValidPdf(file: File): Boolean {
        // Files under 10 bytes cannot hold both the header and the end marker, so they are
        // rejected before any reading.
        if (!file.exists() || file.length() < 10) return false

        // PDF ヘッダー確認
        val header = file.inputStream().use { input ->
            val buffer = ByteArray(5)
            input.read(buffer)
            String(buffer, Charsets.UTF_8)
        }
        // Only the first five bytes are read and compared with the PDF signature.
        if (!header.trim().startsWith("%PDF-")) return false

        // EOF マーカー確認（末尾1KBだけ読む）
        return try {
            val tailSize = 1024
            // Reads at most the last 1,024 bytes, or the whole file when it is shorter.
            val tail = ByteArray(tailSize.coerceAtMost(file.length().toInt()))
            RandomAccessFile(file, "r").use { raf ->
                raf.seek(file.length() - tail.size)
                raf.readFully(tail)
            }
            // ISO-8859-1 maps each byte to one character, and trailing NUL and whitespace are
            // stripped so a marker followed by a newline still matches.
            val tailStr = String(tail, Charsets.ISO_8859_1).trimEnd('\u0000', '\u0009', '\u000A', '\u000C', '\u000D', '\u0020')
            tailStr.endsWith("%%EOF")
        } catch (e: Exception) {
            // Read errors while checking the tail count as an invalid file.
            Logger.logError(e)
            false
        }
    }

    override fun isDownloaded(objectPath: String): Boolean {
        val objectName = toObjectName(objectPath)
        // Resolves the same flattened name under the files directory that downloadResource wrote
        // to, and treats an incomplete or corrupt PDF as not downloaded.
        val path = context.getFileStreamPath(objectName)
        return path.exists() && isValidPdf(path)
    }

    override fun removeDownload(objectPath: String): Result<Uri> {
        return runCatching {
            val objectName = toObjectName(objectPath)
            val path = context.getFileStreamPath(objectName)
            // Only checks that the file exists and returns its file Uri; the file itself is left
            // in place.
            if (!path.exists()) {
                throw Exception("pdf file not found")
            }
            val uri = Uri.fromFile(path)
            uri
        }
    }

    private fun loadLocalBookList(key: String): ListBookResponse? {
        val file = File(context.filesDir, "$LOCAL_BOOK_LIST_KEY$key")
        return if (file.exists()) {
            val jsonString = file.readText()
            // A cache file that cannot be parsed throws, and fetchByCategory turns this into a
            // failure without trying the network.
            Json.decodeFromString(ListBookResponse.serializer(), jsonString)
        } else {
            null
        }
    }

    private fun saveLocalBookList(key: String, response: ListBookResponse) {
        val jsonString = Json.encodeToString(ListBookResponse.serializer(), response)
        val file = File(context.filesDir, "$LOCAL_BOOK_LIST_KEY$key")
        // Finds every earlier cached list file regardless of its key.
        val oldFiles = context.filesDir.listFiles { file ->
            isLocalBookListFile(file)
        } ?: run {
            file.writeText(jsonString)
            return
        }
        if (oldFiles.isEmpty()) {
            file.writeText(jsonString)
        } else {
            // Each earlier cache file is overwritten with the new JSON and moved onto this key's
            // file name, so lists saved under older keys are not kept alongside the new one.
            oldFiles.forEach {
                it.writeText(jsonString)
                it.renameTo(file)
            }
        }
    }

    private fun isLocalBookListFile(file: File): Boolean {
        return file.name.startsWith(LOCAL_BOOK_LIST_KEY)
    }

    override suspend fun fetchByCategory(url: String, key: String): Result<List<Book>> {
        return runCatching {
            // The cache is used whenever it exists, so after the first successful download this
            // key's list is not fetched again here.
            val responseList = loadLocalBookList(key) ?: run {
                val response = prirovexDownloadService.getBookListData(url)
                saveLocalBookList(key, response)
                response
            }
            // Newest books come first by publishedAt.
            responseList.toPublishedBook().sortedByDescending { it.publishedAt }
        }
    }

    override suspend fun fetchStats(): Result<GeneratedBook> {
        return runCatching {
            val response = apolloClient.mutation(FindOrCreateGeneratedBookMutation())
                .execute()
            val data = response.data
            val book = data?.findOrCreateGeneratedBook?.book
            // A returned book is used even when the response also carries errors; errors only
            // matter when there is no book.
            if (book != null) {
                GeneratedBook(
                    id = book.id,
                    name = book.name,
                    imageUrl = book.imageUrl,
                    availability = PlanTier.fromAvailability(book.availability.rawValue.lowercase()),
                    publishedAt = toTimestamp(book.publishedAt),
                )
            } else {
                if (response.hasErrors()) {
                    response.errors?.forEach {
                        CrashReporter.instance.log(it.message)
                    }
                    throw Exception(response.errors?.firstOrNull()?.message)
                } else {
                    // No book and no errors still fails, with a generic message.
                    throw Exception("failed")
                }
            }
        }
    }

    override suspend fun recordProgress(ebookResourceId: String, pageIndex: Int, displayedTimeMs: Long) {
        runCatching {
            // The save time is the current local time converted to a Tokyo offset and sent as a
            // string.
            val now = LocalDateTime.now().toTokyoOffsetDateTime()
            val input = listOf(
                UserEbookResourceInput(
                    ebookResourceId = ebookResourceId,
                    pageIndex = pageIndex,
                    displayedTimeMs = Optional.present(displayedTimeMs),
                    baseTime = Optional.present(now.toString()),
                ),
            )
            val response = apolloClient
                .mutation(SaveLatestEbookResourceMutation(ViewedEbookWrapper(input)))
                .execute()
            // GraphQL errors are logged and thrown inside runCatching, so they reach onFailure and
            // never reach the caller.
            if (response.hasErrors()) {
                response.errors?.forEach {
                    CrashReporter.instance.log(it.message)
                }
                throw Exception(response.errors?.firstOrNull()?.message)
            }
            val result = response.data?.saveResult?.userEbookResources?.firstOrNull()
            Logger.log("save latest viewed ebook $result")
            response
        }.onSuccess {
            Logger.log("save latest viewed ebook success")
            // Only after a successful save is the flag set so the book detail is refreshed later.
            userManager.setShouldUpdateBookDetail(context, true)
        }.onFailure {
            Logger.logError(it)
        }
    }

    private fun toBook(publishedBook: OnBoardingQuery.PublishedBook): Book {
        // Maps availability directly instead of going through PlanTier.fromAvailability: PRO
        // becomes LITE, PRO_PLUS becomes PREMIUM, and any other value becomes UNKNOWN.
        val tier = when (publishedBook.availability) {
            Availability.FREE -> PlanTier.FREE
            Availability.PRO -> PlanTier.LITE
            Availability.PRO_PLUS -> PlanTier.PREMIUM
            else -> PlanTier.UNKNOWN
        }
        return when (publishedBook.bookType) {
            // Books built here carry no tags, unlike the tag listing.
            BookType.QUESTION_BOOK -> {
                QuestionBook(
                    id = publishedBook.id,
                    name = publishedBook.name,
                    imageUrl = publishedBook.imageUrl,
                    availability = tier,
                )
            }

            BookType.WORD_BOOK -> {
                WordBook(
                    id = publishedBook.id,
                    name = publishedBook.name,
                    imageUrl = publishedBook.imageUrl,
                    availability = tier,
                )
            }

            else -> {
                UnknownBook
            }
        }
    }
}
