package repository

import datasource.WordMetadataDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.content.WordMetadata
import app.content.WordMetadataMapper

class WordMetadataRepositoryImpl(private val dataSource: WordMetadataDataSource) : WordMetadataRepository {
    override suspend fun getAllBookIds(): Result<List<String>> = withContext(Dispatchers.IO) {
        runCatching {
            dataSource.getAllBookIds()
        }
    }

    /**
     * A missing item yields success with null, distinct from a failure from the data source or
     * mapper.
     */
    override suspend fun getWordMetadata(bookId: String, chapterId: String, englishText: String): Result<WordMetadata?> = withContext(Dispatchers.IO) {
        runCatching {
            dataSource.getWordMetadata(bookId, chapterId, englishText)?.let { item ->
                WordMetadataMapper.toWordMetadata(item)
            }
        }
    }

    /**
     * Runs on the caller's dispatcher and is not wrapped in runCatching, so exceptions propagate
     * directly.
     */
    override suspend fun clearWordMetadata() {
        dataSource.clearWordMetadata()
    }
}
