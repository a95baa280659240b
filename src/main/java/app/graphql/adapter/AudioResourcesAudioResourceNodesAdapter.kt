/*
 * Reads and writes one AudioResourceCategory, made of an id string and a list of nodes. Each node
 * is an object handled by AudioResourcesTypedFragmentAdapter, which reads __typename and then
 * rewinds to parse the same object again. The list elements are therefore wrapped with obj(true),
 * which gives that adapter a buffered object it can rewind over.
 */
package app.graphql.adapter

import app.graphql.AudioResourcesQuery
import app.graphql.AudioResourcesQuery.AudioResourceCategory
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object AudioResourcesAudioResourceNodesAdapter : Adapter<AudioResourceCategory> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): AudioResourceCategory {
        var _id: String? = null
        var _audioResourceNodes: List<AudioResourcesQuery.AudioResourceNode>? = null

        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
                // obj(true) buffers each element so the rewind inside
                // AudioResourcesTypedFragmentAdapter works; list() maps a JSON array, so [] gives
                // an empty list.
                1 -> _audioResourceNodes =
                    AudioResourcesTypedFragmentAdapter.obj(true).list()
                        .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both fields are required, and either key missing makes its !! throw.
        return AudioResourceCategory(
            id = _id!!,
            audioResourceNodes = _audioResourceNodes!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AudioResourceCategory
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("audioResourceNodes")
        AudioResourcesTypedFragmentAdapter.obj(true).list()
            .toJson(writer, customScalarAdapters, value.audioResourceNodes)
    }

    /**
     * Index order here drives the when branches: 0 is id and 1 is audioResourceNodes.
     */
    private val RESPONSE_FIELDS = listOf("id", "audioResourceNodes")
}
