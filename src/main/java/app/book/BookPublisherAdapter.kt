/*
 * Reads and writes BookPublisher as JSON through the Apollo Adapter interface. Both directions
 * work on the fields of an object that the caller opens and closes. fromJson loops over selectName
 * until it signals no further wanted field, then builds the publisher.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookPublisherAdapter: Adapter<BookPublisher> {
    /**
     * The when branches in fromJson depend on this order: __typename is 0, id is 1 and name is 2.
     */
    private val FIELD_NAMES = listOf("__typename", "id", "name")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookPublisher {
        var typename: String? = null
        var id: String? = null
        var name: String? = null
        while (true) {
            
            when (reader.selectName(FIELD_NAMES)) {
                
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                
                1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                
                2 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                
                else -> break
            }
        }
        // Each field is required; one missing from the input stays null and makes !! throw a
        // NullPointerException.
        return BookPublisher(
            typename = typename!!,
            id = id!!,
            name = name!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookPublisher) {
        
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        
    }
}
