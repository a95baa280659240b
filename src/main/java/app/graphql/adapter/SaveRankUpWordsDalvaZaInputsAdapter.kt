/*
 * Writes the inputs variable of SaveRankUpWordsDalvaZaMutation as a JSON field whose value
 * AnswerRangeAdapter produces. The mutation cannot be read back, because fromJson always throws.
 */
package app.graphql.adapter

import app.adapter.AnswerRangeAdapter
import app.graphql.SaveRankUpWordsDalvaZaMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object SaveRankUpWordsDalvaZaInputsAdapter : Adapter<SaveRankUpWordsDalvaZaMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SaveRankUpWordsDalvaZaMutation = throw IllegalStateException("Input type used in output position")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SaveRankUpWordsDalvaZaMutation) {
    writer.name("inputs")
    // obj() opens and closes a nested JSON object around whatever AnswerRangeAdapter writes for
    // inputs.
    AnswerRangeAdapter.obj().toJson(writer, customScalarAdapters, value.inputs)
  }
}
