/*
 * Maps BookTag to and from JSON for the Apollo runtime, field by field, inside an object opened by
 * the caller. fromJson collects each known field into a nullable local until selectName returns
 * something other than 0, 1 or 2, then requires all three.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookTagAdapter: Adapter<BookTag> {
    private val FIELD_NAMES = listOf("__typename", "id", "name")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookTag {
        var typename: String? = null
        var id: String? = null
        var name: String? = null
        while (true) {
            
            // If the same field appears twice, the second read overwrites the first.
            when (reader.selectName(FIELD_NAMES)) {
                
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                
                1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                
                2 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                
                else -> break
            }
        }
        return BookTag(
            typename = typename!!,
            id = id!!,
            name = name!!
        )
    }

    /**
     * Output order is fixed at __typename, id, name, whatever order the fields were read in.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookTag) {
        
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        
    }
}
