/*
 * Writes the questionIds variable of GetValteNexWordQuestionsByQuestionIdsQuery as a JSON field
 * holding a list of strings, and works only in the writing direction.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import app.graphql.GetValteNexWordQuestionsByQuestionIdsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object QuestionIdsInputAdapter : Adapter<GetValteNexWordQuestionsByQuestionIdsQuery> {
  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): GetValteNexWordQuestionsByQuestionIdsQuery {
    // Parsing is unsupported, and every call throws IllegalStateException without touching the
    // reader.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetValteNexWordQuestionsByQuestionIdsQuery,
  ) {
    // The field name must be written before the list so that the array that follows becomes this
    // key's value.
    writer.name("questionIds")
    // The id list is written element by element with StringAdapter, as strings.
    StringAdapter.list()
      .toJson(writer, customScalarAdapters, value.questionIds)
  }
}
