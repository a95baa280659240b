/*
 * Reads and writes the JSON form of a CategoryPart with Apollo's adapter API. fromJson walks the
 * object's fields by name, filling id, name and a node list, and toJson writes the same three
 * fields in that order. Each node goes through AudioResourceTypenameAdapter, wrapped by obj(true)
 * and list(), so nodes are handled as buffered objects inside a JSON array.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object AudioResourceAdapter : Adapter<CategoryPart> {
    private val FIELD_NAMES = listOf("id", "name", "audioResourceNodes")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters) = run {
        var id: String? = null
        var name: String? = null
        var audioResourceNodes: List<CategoryPart.AudioResourceNode>? = null
        while (true) {
            // selectName gives the index of the next name in FIELD_NAMES, 0 to 2, and any other
            // result ends the loop.
            when (reader.selectName(FIELD_NAMES)) {
                0 -> {
                    id = StringAdapter.fromJson(reader, customScalarAdapters)
                }

                1 -> {
                    name = StringAdapter.fromJson(reader, customScalarAdapters)
                }

                2 -> {
                    // obj(true) buffers each node object so AudioResourceTypenameAdapter can
                    // rewind and read it twice, and list() applies that to every array element in
                    // order.
                    audioResourceNodes = AudioResourceTypenameAdapter.obj(true).list()
                        .fromJson(reader, customScalarAdapters)
                }

                else -> {
                    break
                }
            }
        }
        // The !! assertions make a missing id, name or node list fail with NullPointerException
        // instead of building a partial CategoryPart.
        CategoryPart(id!!, name!!, audioResourceNodes!!)
    }

    override fun toJson(
        writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CategoryPart
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("audioResourceNodes")
        AudioResourceTypenameAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.audioResourceNodes)
    }
}
