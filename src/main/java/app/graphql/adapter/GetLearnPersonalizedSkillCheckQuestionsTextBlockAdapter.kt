/*
 * Reads and writes the Headline type as a required text string and a required ComponentFormat type
 * read by BookFeatureAdapter. fromJson accepts the keys in any order and builds the result once
 * selectName stops matching. toJson writes text then type into an object opened by the caller.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.adapter.BookFeatureAdapter
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Marked internal, so code outside this module cannot reference the adapter.
 */
internal object GetLearnPersonalizedSkillCheckQuestionsTextBlockAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Headline> {
  private val RESPONSE_NAMES = listOf("text", "type")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearnPersonalizedSkillCheckQuestionsQuery.Headline {
    var text: String? = null
    var type: ComponentFormat? = null
    // selectName yields 0 for "text" and 1 for "type"; any other result ends the loop.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A response lacking either key leaves a null that the !! turns into a NullPointerException.
    return GetLearnPersonalizedSkillCheckQuestionsQuery.Headline(
      text = text!!,
      type = type!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetLearnPersonalizedSkillCheckQuestionsQuery.Headline,
  ) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
