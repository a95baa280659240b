/*
 * Converts a JSON object holding a type name and a list of audio resource nodes into
 * GetBookDetailInfoQuery.AudioResourceCategory1 and back. fromJson accepts the two fields in
 * either order and builds the result only after its loop ends. toJson always writes __typename
 * first, then the list. Neither method opens or closes the object itself, so the caller has to,
 * for example through obj().
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.GetBookDetailInfoQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AudioResourceNodesAdapter : Adapter<GetBookDetailInfoQuery.AudioResourceCategory1> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetBookDetailInfoQuery.AudioResourceCategory1 {
        var typeName: String? = null
        var audioResourceNodes: List<GetBookDetailInfoQuery.AudioResourceNode1>? = null
        // Fields may arrive in any order; any selectName result other than 0 or 1 ends the loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typeName = StringAdapter.fromJson(reader, customScalarAdapters)
                // The list elements go through obj with true, not the obj with false
                // used elsewhere. The reading and writing sides must keep using the same wrapper.
                1 -> audioResourceNodes = TypenameAdapter.obj(true).list()
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A field absent from the JSON leaves its variable null, and the !! throws
        // NullPointerException here.
        return GetBookDetailInfoQuery.AudioResourceCategory1(
            __typename = typeName!!,
            audioResourceNodes = audioResourceNodes!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetBookDetailInfoQuery.AudioResourceCategory1
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("audioResourceNodes")
        TypenameAdapter.obj(true).list().toJson(
            writer,
            customScalarAdapters,
            value.audioResourceNodes
        )
    }

    /**
     * Each name's index is the branch number in fromJson, so reordering this list needs the same
     * change there.
     */
    private val RESPONSE_NAMES = listOf("__typename", "audioResourceNodes")
}
