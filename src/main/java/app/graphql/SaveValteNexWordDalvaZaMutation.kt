/*
 * Describes a GraphQL mutation that sends one inputs object of four-choice study records and reads
 * back a list of words with their details and proficiency. InputsAdapter writes the inputs
 * variable, and SaveFourChoicesRecordsDataAdapter parses the response into Data, keyed by the
 * saveWordFourChoicesStudiedRecords root field rather than by the operation name.
 */
package app.graphql

import app.graphql.adapter.InputsAdapter
import app.graphql.adapter.SaveFourChoicesRecordsDataAdapter
import app.study.input.SaveWordFourChoicesDalvaZaInputs as FourChoicesRecordsInput
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * inputs uses the import alias FourChoicesRecordsInput for SaveWordFourChoicesDalvaZaInputs, the
 * same type the document names as its non-null variable.
 */
class SaveValteNexWordDalvaZaMutation(
    val inputs: FourChoicesRecordsInput,
    ) : Mutation<SaveValteNexWordDalvaZaMutation.Data> {
    override fun adapter(): Adapter<Data> = SaveFourChoicesRecordsDataAdapter.obj()

    override fun id(): String = "2aa19c9467fd10d50e0ab9641757d6f7c8b1a85771f7d47c1b3021a6e946bca4"

    override fun document(): String = Companion.document()

    override fun rootField() = operationRootField("Mutation")
    override fun name(): String = "SaveValteNexWordDalvaZa"

    companion object {
        fun document(): String = "mutation SaveValteNexWordDalvaZa(${'$'}inputs: SaveWordFourChoicesDalvaZaInputs!) { saveWordFourChoicesStudiedRecords(inputs: ${'$'}inputs) { words { id english japanese partOfSpeech audioUrl proficiency { proficiency } } } }"
    }

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters): Unit = InputsAdapter.toJson(writer, customScalarAdapters, this)

    data class Data(val saveWordFourChoicesStudiedRecords: SaveWordFourChoicesStudiedRecords) : Mutation.Data

    data class SaveWordFourChoicesStudiedRecords(val words: List<Word>)

    /**
     * audioUrl and proficiency are nullable, so a word may come back without audio or without a
     * proficiency object.
     */
    data class Word(val id: String, val english: String, val japanese: String, val partOfSpeech: PartOfSpeech, val audioUrl: String?, val proficiency: Proficiency?)

    /**
     * The inner type is written fully qualified because this nested class is itself named
     * Proficiency.
     */
    data class Proficiency(val proficiency: app.study.input.Proficiency)

    override fun equals(other: Any?) = this === other ||
            other != null &&
            other is SaveValteNexWordDalvaZaMutation &&
            inputs == other.inputs

    /**
     * Hashes only inputs, matching equals, which compares nothing else.
     */
    override fun hashCode() = inputs.hashCode()

    override fun toString() = "SaveValteNexWordDalvaZaMutation(inputs=$inputs)"
}
