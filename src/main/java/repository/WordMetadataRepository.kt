/*
 * Declares lookups of word metadata by book, chapter and English text, plus clearing it.
 */
package repository

import app.content.WordMetadata

interface WordMetadataRepository {
    suspend fun getAllBookIds(): Result<List<String>>
    suspend fun getWordMetadata(bookId: String, chapterId: String, englishText: String): Result<WordMetadata?>
    suspend fun clearWordMetadata()
}
