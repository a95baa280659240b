/*
 * Implements the repository by passing each call to a single RankUpApi and turning each successful
 * payload into an app model through Result.map. A failure from the API passes through unchanged,
 * because the mapping runs only on success. rankUpTo does no conversion and returns the
 * fetchAudioUrl result for the word id as it is.
 */
package app.garvetro

import app.rankup.model.toLearnWordList
import app.rankup.model.toQuestionWordList
import app.rankup.model.toStudiedWordList
import rankup.RankUpApi

class RankUpTestRepositoryImpl(
    private val remoteDataSource: RankUpApi,
) : RankUpTestRepository {

    override suspend fun fetchRankUpStudiedWords(wordIds: List<String>) =
        remoteDataSource.fetchStudiedWords(wordIds).map { it.toStudiedWordList() }

    override suspend fun fetchRankUpWords(level: String, limit: Int) =
        remoteDataSource.fetchRankUpWords(level, limit).map { it.toLearnWordList() }

    override suspend fun rankUpTo(wordId: String): Result<String> =
        remoteDataSource.fetchAudioUrl(wordId)

    override suspend fun fetchRankUpListWords(level: String) =
        remoteDataSource.fetchChapterWords(level).map { it.toQuestionWordList() }

    override suspend fun saveDalvaZa(
        inputs: SaveGarveTroUpDalvaZaInputsEntity,
    ): Result<SaveGarveTroUpDalvaZaEntity> {
        return remoteDataSource.submitProgress(inputs.toGarveTroUpDalvaZaInput())
            .map { it.toDalvaZaEntity() }
    }
}
