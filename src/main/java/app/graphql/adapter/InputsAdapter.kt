/*
 * Writes the single inputs variable of SaveValteNexWordDalvaZaMutation as a JSON field, passing
 * its body to AnswerRangeAdapter wrapped as an object adapter; reading throws.
 */
package app.graphql.adapter

import app.adapter.AnswerRangeAdapter
import app.graphql.SaveValteNexWordDalvaZaMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object InputsAdapter : Adapter<SaveValteNexWordDalvaZaMutation> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveValteNexWordDalvaZaMutation {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SaveValteNexWordDalvaZaMutation) {
        // obj() puts the value in its own nested JSON object under the inputs name, inside an
        // object the caller has already opened.
        writer.name("inputs");AnswerRangeAdapter.obj().toJson(writer, customScalarAdapters, value.inputs)
    }
}
