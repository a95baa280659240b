package app.graphql.adapter

import apollo.Adapter
import apollo.Adapters
import apollo.CustomScalarAdapters
import app.adapter.ModeScalarAdapter
import app.adapter.ValueScalarAdapter
import app.graphql.GetFourChoicesLearnWordsQuery
import json.JsonReader
import json.JsonWriter

/**
 * Writes the four variables of GetFourChoicesLearnWordsQuery; reading them back is not supported.
 */
object WordsQueryVariablesAdapter2 : Adapter<GetFourChoicesLearnWordsQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetFourChoicesLearnWordsQuery {
    // Variables only ever go out in a request, so parsing them is rejected.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetFourChoicesLearnWordsQuery) {
    writer.name("chapterId")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
    writer.name("limit")
    Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    writer.name("proficiencies")
    // Each proficiency is written through ModeScalarAdapter, and the list is required, though it
    // may be empty.
    Adapters.list(ModeScalarAdapter).toJson(writer, customScalarAdapters, value.proficiencies)
    writer.name("orderBy")
    ValueScalarAdapter.toJson(writer, customScalarAdapters, value.orderBy)
  }
}
