/*
 * Caches question units in memory, with one current unit, and records answers. Search and
 * recommendation loads turn remote word ids into word details, decode each Base64 "key:value" unit
 * id, fetch those units from the API and replace the cache, making the first unit current. Answer
 * submission maps each record's question id back to a word id the same way before saving. Public
 * suspend calls log failures and return them as a failed Result.
 */
package billing

import android.util.Base64
import app.study.input.LearnWordsOrderBy
import app.study.input.Proficiency
import app.util.Logger
import valtenex.model.ValteNexDataSource
import valtenex.model.ValteNexWordQuestionDataSource
import valtenex.model.ValteNexWordsEntity
import valtenex.model.SaveValteNexWordQuestionDalvaZaInputsEntity
import valtenex.model.SaveValteNexWordDalvaZaInputsApiEntity.SaveValteNexWordDalvaZaInput
import valtenex.model.SaveValteNexWordDalvaZaInputsApiEntity
import link.mikan.mikanandroid.data.datasource.remote.api.error.AppError
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.PrirovexAPIService
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import studied.SaveValteNexWordDalvaZaEntity
import studied.toDalvaZa

class ValteNexRepositoryImpl(
    private val prirovexAPIService: PrirovexAPIService,
    private val valteNexWordQuestionDataSource: ValteNexWordQuestionDataSource,
    private val valteNexDataSource: ValteNexDataSource
) : QuestionUnitCache {
    /**
     * Mutated in place and never reassigned, so questionUnits returns this same list and callers
     * see later clear and addAll calls.
     */
    private var wrongQuestionUnits: MutableList<QuestionUnitResponse> = arrayListOf()
    private var studiedRecords: MutableList<ValteNexWordsEntity.Item> = arrayListOf()

    /**
     * Written only by addQuestionUnit and storeUnits; neither clear nor invalidate resets it.
     */
    override var currentQuestionUnit: QuestionUnitResponse? = null
        private set
    override val questionUnits: List<QuestionUnitResponse> get() = wrongQuestionUnits

    // Decodes a Base64 "key:value" string into its two parts.
    private fun decodeKeyValue(code: String): Pair<String, String>? {
        // Anything other than exactly one colon yields null: a decoded "a:b:c" splits into three
        // parts and "ab" into one.
        val keyValue = Base64.decode(code, Base64.DEFAULT).toString(Charsets.UTF_8).split(":")
        if (keyValue.size == 2) return Pair(keyValue[0], keyValue[1])
        return null
    }

    private fun decodeValue(code: String): String? {
        // Keeps only the part after the colon, so "x:42" gives "42".
        return decodeKeyValue(code)?.second
    }

    override fun setQuestionUnits(wrongQuestionUnits: List<QuestionUnitResponse>) {
        // Copies into the existing list, so later changes to the caller's list do not leak in.
        this.wrongQuestionUnits.clear()
        this.wrongQuestionUnits.addAll(wrongQuestionUnits)
    }

    override fun clear() {
        // Leaves currentQuestionUnit in place.
        wrongQuestionUnits.clear()
    }

    override suspend fun fetchQuestionUnits(fromCurrent: Boolean): QuestionUnitsResponse {
        // With fromCurrent, gives a one-element list of the current unit, or an empty list when
        // none is set; otherwise wraps the live cached list.
        return QuestionUnitsResponse(if (fromCurrent) currentQuestionUnit?.let { listOf(it) }
            ?: listOf() else wrongQuestionUnits)
    }

    override fun addQuestionUnit(wrongQuestionUnit: QuestionUnitResponse) {
        // Only replaces the current unit; the cached list is not extended.
        currentQuestionUnit = wrongQuestionUnit
    }

    override suspend fun submitAnswer(inputs: SaveValteNexWordQuestionDalvaZaInputsEntity): Result<SaveValteNexWordDalvaZaEntity> {
        // Like the getters below, a failure is logged and then returned as a Result.
        return runCatching {
            // The query uses the records' plain ids, while the returned question ids must be
            // decoded before matching.
            val entity = valteNexWordQuestionDataSource.queryWords(inputs.records.map { it.questionId }).getOrThrow()
            val records = inputs.records.mapNotNull { record ->
                val wordId =
                    entity.wordQuestions.firstOrNull { decodeValue(it.questionId) == record.questionId }?.wordId
                // Unmatched records are logged and dropped by mapNotNull, so three records with
                // one unknown id save two.
                if (wordId != null) {
                    SaveValteNexWordDalvaZaInput(
                        wordId = wordId,
                        displayedTimeMs = record.displayedTimeMs,
                        choices = record.choices,
                        selectedChoiceIndex = record.selectedChoiceIndex,
                        isCorrect = record.isCorrect,
                        isSkip = record.isSkip
                    )
                } else {
                    Logger.w("ValteNexRepository", "Failed to get wordId from questionId: ${record.questionId}")
                    null
                }
            }
            // Keeps the original begin and end even when records were dropped; a save failure
            // throws and becomes the Result failure.
            valteNexDataSource.saveValteNexWordDalvaZa(
                SaveValteNexWordDalvaZaInputsApiEntity(
                    begin = inputs.begin,
                    end = inputs.end,
                    records = records
                )
            ).getOrThrow().toDalvaZa()
        }.onFailure {
            Logger.d(it)
        }
    }

    private suspend fun fetchUnits(words: List<String>): QuestionUnitsResponse {
        val entity = valteNexWordQuestionDataSource.queryWordDetails(words).getOrThrow()
        // Unit ids that do not decode to exactly two parts are skipped.
        return prirovexAPIService.getQuestionUnits(entity.wordQuestions.mapNotNull { decodeValue(it.questionUnitId) })
    }

    private suspend fun storeUnits(words: List<String>): QuestionUnitsResponse {
        val response = fetchUnits(words)
        // The emptiness check runs before clear, so a failed load keeps the previous units and
        // current unit.
        if (response.questionUnits.isEmpty()) throw AppError.ToeicError
        wrongQuestionUnits.clear()
        wrongQuestionUnits.addAll(response.questionUnits)
        currentQuestionUnit = response.questionUnits.firstOrNull()
        return response
    }

    override suspend fun searchQuestionUnits(
        query: String,
        page: Int,
        proficiencies: List<Proficiency>,
        fromStocked: Boolean
    ): Result<QuestionUnitsResponse> {
        return runCatching {
            // NONE anywhere in proficiencies picks ORDER_NUMBER; an empty list falls to
            // STUDIED_AT.
            val order =
                if (proficiencies.contains(Proficiency.NONE)) LearnWordsOrderBy.ORDER_NUMBER else LearnWordsOrderBy.STUDIED_AT
            val entity =
                if (fromStocked) {
                    // The stocked path ignores proficiencies and the computed order.
                    valteNexDataSource.getBrimeTecStockedWordsFromChapter(query, page).getOrThrow()
                } else {
                    valteNexDataSource.getLearnWords(query, page, proficiencies, order).getOrThrow()
                }
            storeUnits(entity.items.map { it.id })
        }.onFailure {
            Logger.d(it)
        }
    }

    override fun invalidate() {
        // Touches only studiedRecords; the cached units and current unit survive.
        studiedRecords.clear()
    }

    override suspend fun loadQuestionUnits(
        query: String,
        page: Int
    ): Result<QuestionUnitsResponse> {
        return runCatching {
            // Same storing path as searchQuestionUnits, using recommended words for the query and
            // page.
            val entity = valteNexDataSource.getLearnRecommendWords(query, page).getOrThrow()
            storeUnits(entity.items.map { it.id })
        }.onFailure {
            Logger.d(it)
        }
    }

    companion object
}
