/*
 * Defines a GraphQL mutation that sends one inputs object and reads back the saved word records.
 * serializeVariables hands the whole mutation to SaveGeneratedWordDalvaZaInputsAdapter.
 * SaveFourChoicesRecordsAdapter parses the reply into Data, which nests SaveRecords, a list of
 * Word and, for each word, an optional Proficiency. The text from query(), the hash from id() and
 * the name from name() describe one operation, so they must change together.
 */
package app.graphql

import app.graphql.adapter.SaveGeneratedWordDalvaZaInputsAdapter
import app.graphql.adapter.SaveFourChoicesRecordsAdapter
import app.study.input.PartOfSpeech
import app.study.input.SaveGeneratedWordFourChoicesDalvaZaInputs
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/** Saves the four-choice records of generated words; written from its adapters (SaveGeneratedWordDalvaZaInputsAdapter, SaveFourChoicesRecordsAdapter). */
data class SaveGeneratedWordDalvaZaMutation(
    val inputs: SaveGeneratedWordFourChoicesDalvaZaInputs
) : Mutation<SaveGeneratedWordDalvaZaMutation.Data> {
    override fun adapter(): Adapter<Data> = SaveFourChoicesRecordsAdapter.obj()

    override fun document(): String = query()

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // The whole mutation object is passed in, and query() declares one non-null variable,
        // $inputs.
        SaveGeneratedWordDalvaZaInputsAdapter.toJson(writer, customScalarAdapters, this)
    }

    override fun id(): String = "0a76d2d1b2a371cb08816ad59e6337bffc35b8b6d8d668bd342bc862e578c797"
    override fun rootField() = operationRootField("Mutation")
    override fun name(): String = "SaveGeneratedWordDalvaZa"

    data class Data(
        val saveGeneratedWordFourChoicesStudiedRecords: SaveRecords
    ) : Mutation.Data

    data class SaveRecords(
        val words: List<Word>
    )

    /**
     * audioUrl and proficiency are nullable here, so a saved word may come back without audio or a
     * proficiency level.
     */
    data class Word(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val proficiency: Proficiency?
    )

    data class Proficiency(
        val proficiency: app.study.input.Proficiency
    )

    companion object {
        fun query(): String = """mutation SaveGeneratedWordDalvaZa(${'$'}inputs: SaveGeneratedWordFourChoicesDalvaZaInputs!) { saveGeneratedWordFourChoicesStudiedRecords(inputs: ${'$'}inputs) { words { id english japanese partOfSpeech audioUrl proficiency { proficiency } } } }"""
    }
}
