package repository

import app.data.local.WordMetadataDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.content.WordMetadata
import app.content.toWordMetadata

class WordMetadataRepositoryImpl(private val dataSource: WordMetadataDataSource) : WordMetadataRepository {
    override suspend fun getAllBookIds(): Result<List<String>> = withContext(Dispatchers.IO) {
        runCatching {
            // the stored rows' keys are the book ids (findByKey(bookId, chapterId, englishText))
            dataSource.getAllWordIds()
        }
    }

    /**
     * A missing item yields success with null, distinct from a failure from the data source or
     * mapper.
     */
    override suspend fun getWordMetadata(bookId: String, chapterId: String, englishText: String): Result<WordMetadata?> = withContext(Dispatchers.IO) {
        runCatching {
            dataSource.getWordMetadata(bookId, chapterId, englishText)?.let { item ->
                item.toWordMetadata()
            }
        }
    }

    /**
     * The metadata is seeded from the bundled CSV and the data source has no delete, so nothing is
     * cleared (only another version's load steps, not built, call this).
     */
    override suspend fun clearWordMetadata() = Unit
}
