/*
 * Describes the GraphQL mutation that sends a SaveWordFourChoicesDalvaZaInputs value, imported as
 * FourChoicesRecordsInput, and receives the affected words. serializeVariables hands the whole
 * mutation to BatchInputAdapter to write inputs. SaveWordFourChoicesMutationAdapter parses the
 * reply into Data, whose nested classes mirror the selection set in query().
 */
package app.graphql

import app.graphql.adapter.BatchInputAdapter
import app.graphql.adapter.SaveWordFourChoicesMutationAdapter
import app.study.input.SaveWordFourChoicesDalvaZaInputs as FourChoicesRecordsInput
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class SaveWordFourChoicesDalvaZaMutation(
    val inputs: FourChoicesRecordsInput
): Mutation<SaveWordFourChoicesDalvaZaMutation.Data> {
    override fun adapter(): Adapter<Data> {
        return SaveWordFourChoicesMutationAdapter.obj()
    }

    override fun document(): String = query()

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        BatchInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    /**
     * Independent of query(), so it does not change when the document does.
     */
    override fun id(): String = "6abe4d59e50017748a40cf4fe5d8a068956e5acef85dc2f4a0a5a7ac0cdec91c"
    override fun rootField() = operationRootField("Mutation")
    override fun name(): String = "SaveWordFourChoicesDalvaZa"

    data class Data(
       val saveWordFourChoicesStudiedRecords: SaveWordFourChoicesStudiedRecords
    ): Mutation.Data

    data class SaveWordFourChoicesStudiedRecords(
        val words: List<Word>
    )

    /**
     * Only audioUrl and proficiency are nullable, so a word may come back without audio or without
     * a proficiency object.
     */
    data class Word(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val proficiency: Proficiency?
    )

    /**
     * The field's type is written fully qualified because this nested class is itself named
     * Proficiency and would shadow the import inside the mutation.
     */
    data class Proficiency(
        val proficiency: app.study.input.Proficiency
    )

    companion object {
        fun query(): String = """mutation SaveWordFourChoicesDalvaZa(${'$'}inputs: SaveWordFourChoicesDalvaZaInputs!) { saveWordFourChoicesStudiedRecords(inputs: ${'$'}inputs) { words { id english japanese partOfSpeech audioUrl proficiency { proficiency } } } }"""
    }
}
