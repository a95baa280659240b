/*
 * Writes the englishSkillSubcategoryId variable of LearnPersonalizedUsualQuestionsQuery as one
 * JSON string field. Parsing is refused.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object SubcategoryInputAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LearnPersonalizedUsualQuestionsQuery {
    // Throws IllegalStateException on every call, so this adapter can only be used for writing.
    error("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: LearnPersonalizedUsualQuestionsQuery,
  ) {
    // The caller must have opened the surrounding JSON object before this name is written.
    writer.name("englishSkillSubcategoryId")
    StringAdapter.toJson(writer, customScalarAdapters, value.englishSkillSubcategoryId)
  }
}
