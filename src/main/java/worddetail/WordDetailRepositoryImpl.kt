/*
 * Fetches a word explanation from the remote data source and converts a successful payload into
 * the entity type; a failure passes through unchanged.
 */
package worddetail

import app.word.explanation.WordExplanationEntity
import app.word.explanation.toWordExplanationEntity
import app.worddetail.WordDetailDataSource

class WordDetailRepositoryImpl(
    private val remoteDataSource: WordDetailDataSource,
) : WordDetailRepository {
    override suspend fun getWordExplanation(
        word: String,
    ): Result<WordExplanationEntity> {
        return remoteDataSource.getWordExplanation(word)
            .map { it.toWordExplanationEntity() }
    }
}
