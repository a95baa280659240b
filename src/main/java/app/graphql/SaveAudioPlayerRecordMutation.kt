/*
 * Defines the GraphQL mutation that saves one audio player record from an AudioPlayerRecordInput
 * and returns the record's audioPlayerRecordId. Apollo reads the query text from document(),
 * writes the input variable through InputVariableAdapter and parses the reply with the data
 * adapter.
 */
package app.graphql

import app.graphql.adapter.InputVariableAdapter
import app.graphql.adapter.SaveAudioPlayerRecordDataAdapter
import app.study.input.AudioPlayerRecordInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter

data class SaveAudioPlayerRecordMutation(
    val input: AudioPlayerRecordInput
) : Mutation<SaveAudioPlayerRecordMutation.Data> {
    /**
     * Nests SaveAudioPlayerRecord to mirror the selection set, which asks only for
     * audioPlayerRecordId.
     */
    data class Data(
        val saveAudioPlayerRecord: SaveAudioPlayerRecord,
    ) : Mutation.Data

    data class SaveAudioPlayerRecord(
        val audioPlayerRecordId: String,
    )

    companion object {
        fun document() =
            "mutation SaveAudioPlayerRecord(\$input: AudioPlayerRecordInput!) { saveAudioPlayerRecord(input: \$input) { audioPlayerRecordId } }"
    }

    override fun id(): String =
        "56d337215a0f11a10bc514f0e64ec256dab81df5867ce68b101304f988fc8469"

    override fun document(): String =
        Companion.document()

    override fun rootField() = operationRootField("Mutation")
    override fun name(): String = "SaveAudioPlayerRecord"

    override fun adapter(): Adapter<Data> =
        SaveAudioPlayerRecordDataAdapter.obj()

    /**
     * Passes the whole mutation to the adapter, which writes input, the only variable this
     * operation declares.
     */
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
    ) = InputVariableAdapter.toJson(writer, customScalarAdapters, this)
}
