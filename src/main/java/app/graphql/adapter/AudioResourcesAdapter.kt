/*
 * Reads and writes an AudioResourceCategory: its __typename, its id and a list of
 * AudioResourceNode items, each handled by TypenameWrapperAdapter. fromJson collects the three
 * fields in whatever order they arrive, then requires all of them. toJson writes them back in the
 * fixed order __typename, id, audioResourceNodes.
 */
package app.graphql.adapter

import app.graphql.GetBookDetailInfoQuery.AudioResourceCategory
import app.graphql.GetBookDetailInfoQuery.AudioResourceNode
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object AudioResourcesAdapter : Adapter<AudioResourceCategory> {
    /**
     * The index of each key here is its branch number in fromJson, so reordering this list means
     * renumbering the when.
     */
    private val RESPONSE_KEYS = listOf(
            "__typename",
            "id",
            "audioResourceNodes"
    )


    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AudioResourceCategory {
        var typename: String? = null
        var id: String? = null
        var audioResourceNodes: List<AudioResourceNode>? = null
        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                // obj(true) buffers each node object before TypenameWrapperAdapter reads it, and
                // list() applies that to every array element; an empty array gives an empty list,
                // not null.
                2 -> audioResourceNodes = TypenameWrapperAdapter.obj(true).list()
                        .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Any of the three keys absent from the response stays null and makes !! throw, so a
        // partial category is never built.
        return AudioResourceCategory(
                __typename = typename!!,
                id = id!!,
                audioResourceNodes = audioResourceNodes!!
        )
    }

    override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: AudioResourceCategory
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("audioResourceNodes")
        // Uses the same obj(true).list() chain as fromJson, so the nodes are written as an array
        // of objects.
        TypenameWrapperAdapter.obj(true).list()
                .toJson(writer, customScalarAdapters, value.audioResourceNodes)
    }
}
