/*
 * Writes the englishSkillCategoryId of a GetLearnPersonalizedSkillCheckQuestionsQuery as a single
 * JSON name/value pair; the adapter works only in the writing direction.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery

object EnglishSkillCategoryInputAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery> {
  /**
   * Reading is unsupported, and any call throws IllegalStateException because, as its message
   * says, this type is only for input.
   */
  override fun fromJson(
      reader: JsonReader,
      customScalarAdapters: CustomScalarAdapters
  ): GetLearnPersonalizedSkillCheckQuestionsQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetLearnPersonalizedSkillCheckQuestionsQuery
  ) {
    writer.name("englishSkillCategoryId")
    StringAdapter.toJson(writer, customScalarAdapters, value.englishSkillCategoryId)
  }
}
