/*
 * Reads and writes the Data of RemoveGeneratedWordMutation, which has a single Boolean
 * deleteGeneratedWord field. The reader loop ends at the first name not in RESPONSE_NAMES.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import app.graphql.RemoveGeneratedWordMutation.Data
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object DeleteGeneratedWordMutationAdapter : Adapter<Data> {
    private val RESPONSE_NAMES = listOf(
        "deleteGeneratedWord",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
        var deleteGeneratedWord: Boolean? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> deleteGeneratedWord =  BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // A false result is a real value and passes the !!; only an absent deleteGeneratedWord
        // throws NullPointerException.
        return Data(
            deleteGeneratedWord!!
        )
    }

    /**
     * Only the field name and value are written; the caller owns the enclosing object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
        writer.name("deleteGeneratedWord")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.deleteGeneratedWord)
    }
}
