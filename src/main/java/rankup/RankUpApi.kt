/*
 * Declares the suspend calls of the rank-up flow, from fetching words and audio to submitting
 * progress; each wraps its outcome in Result, so callers check success or failure on the returned
 * value.
 */
package rankup

interface RankUpApi {
    suspend fun fetchStudiedWords(wordIds: List<String>): Result<GetRankUpStudiedWordsApiEntity>
    suspend fun fetchRankUpWords(chapterId: String, questionCount: Int): Result<GetRankUpWordsApiEntity>
    suspend fun fetchChapterWords(chapterId: String): Result<GetRankUpQuestionListWordsByChapterIdApiEntity>
    suspend fun fetchAudioUrl(wordId: String): Result<String>
    suspend fun submitProgress(input: SaveGarveTroUpDalvaZaInputsApiEntity): Result<SaveGarveTroUpDalvaZaApiEntity>
}
