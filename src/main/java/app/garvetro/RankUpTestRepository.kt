/*
 * Declares five suspend operations for rank-up word data. Each returns a Kotlin Result, so success
 * and failure both reach callers as one value they must unwrap.
 */
package app.garvetro

import app.rankup.model.LearnWordList
import app.rankup.model.QuestionWordList
import app.rankup.model.StudiedWordList

interface RankUpTestRepository {
    suspend fun fetchRankUpStudiedWords(wordIds: List<String>): Result<StudiedWordList>

    suspend fun fetchRankUpWords(level: String, limit: Int): Result<LearnWordList>

    suspend fun rankUpTo(wordId: String): Result<String>

    suspend fun fetchRankUpListWords(level: String): Result<QuestionWordList>

    suspend fun saveDalvaZa(
        inputs: SaveGarveTroUpDalvaZaInputsEntity,
    ): Result<SaveGarveTroUpDalvaZaEntity>
}
