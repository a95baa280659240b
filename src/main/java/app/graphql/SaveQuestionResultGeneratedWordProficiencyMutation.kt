package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.SaveWordProficiencyDataAdapter
import app.graphql.adapter.SaveQuestionResultGeneratedWordProficiencyWordProficiencyInputAdapter
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import java.io.IOException

/**
 * 習熟度保存
 *  自動生成問題の単語習熟度を保存するmutation
 */
data class SaveQuestionResultGeneratedWordProficiencyMutation(
    /**
     * 習熟度を保存したい単語のID
     */
    val wordId: String,
    /**
     * 保存する習熟度
     */
    val proficiency: Proficiency,
) : Mutation<SaveQuestionResultGeneratedWordProficiencyMutation.Data> {

    override fun rootField() = operationRootField("Mutation")
    override fun name(): String = "SaveQuestionResultGeneratedWordProficiency"

    override fun adapter(): Adapter<Data> = SaveWordProficiencyDataAdapter.obj(false)

    override fun id(): String = "d655d1122339c587b12f4b669130c63cca79a9734c89897e203fd76fa0674543"

    @Throws(IOException::class)
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        SaveQuestionResultGeneratedWordProficiencyWordProficiencyInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    override fun document(): String = queryText

    data class Data(
        val saveGeneratedWordProficiency: SaveGeneratedWordProficiency
    ): Mutation.Data

    data class SaveGeneratedWordProficiency(
        val proficiency: Proficiency
    )

    companion object {
        val queryText: String
            get() = "mutation SaveQuestionResultGeneratedWordProficiency(${'$'}wordId: ID!, ${'$'}proficiency: Proficiency!) { saveGeneratedWordProficiency(wordId: ${'$'}wordId, proficiency: ${'$'}proficiency) { proficiency } }"
    }
}
