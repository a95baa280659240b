/*
 * Converts between JSON and BookAuthor for the Apollo runtime, reading the three string fields of
 * an object the caller has already opened and writing them into an object the caller has opened,
 * since neither method begins or ends the object itself.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookAuthorAdapter: Adapter<BookAuthor> {
    /**
     * The position in this list is the index selectName returns, so it must match the when
     * branches below.
     */
    private val FIELD_NAMES = listOf("__typename", "id", "name")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookAuthor {
        var typename: String? = null
        var id: String? = null
        var name: String? = null
        while (true) {
            
            // A field repeated in the input is assigned again, so the last occurrence wins.
            when (reader.selectName(FIELD_NAMES)) {
                
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                
                1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                
                2 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                
                else -> break
            }
        }
        // A field absent from the input leaves its variable null, and !! then throws.
        return BookAuthor(
            typename = typename!!,
            id = id!!,
            name = name!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookAuthor) {
        
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        
    }
}
