/*
 * Looks up word questions either by question ids or by word ids, each wrapped in a Result.
 */
package valtenex.model

interface ValteNexWordQuestionDataSource {
    suspend fun queryWords(ids: List<String>): Result<GetValteNexWordQuestionsByQuestionIdsEntity>

    suspend fun queryWordDetails(ids: List<String>): Result<GetValteNexWordQuestionsByWordIdsEntity>
}
