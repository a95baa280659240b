package valtenex.model

/**
 * Two lookups by the same id list: one for question ids, one for word details.
 */
internal interface ValteNexWordIdsDataSource {
    suspend fun queryWords(ids: List<String>): Result<ValteNexWordQuestionIdsEntity>

    suspend fun queryWordDetails(ids: List<String>): Result<ValteNexWordIdsEntity>
}
