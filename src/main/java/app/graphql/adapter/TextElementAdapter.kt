/*
 * Maps a text-and-type pair between JSON and LearnPersonalizedUsualQuestionsQuery.HeadlineOne. The
 * text is a plain string, and the type is converted to ComponentFormat by BookFeatureAdapter.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import app.adapter.BookFeatureAdapter
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Same shape as GetLearnPersonalizedSkillCheckQuestionsTextBlockAdapter, but produces LearnPersonalizedUsualQuestionsQuery.HeadlineOne.
 */
internal object TextElementAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.HeadlineOne> {
  /**
   * Index 0 reads text and index 1 reads type, so the list order and the when branches must change
   * together.
   */
  private val RESPONSE_NAMES = listOf("text", "type")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LearnPersonalizedUsualQuestionsQuery.HeadlineOne {
    var text: String? = null
    var type: ComponentFormat? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        // BookFeatureAdapter is called directly, without obj(), so it receives the raw type value
        // rather than an opened object.
        1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both text and type must have been read with non-null values, or the !! throws.
    return LearnPersonalizedUsualQuestionsQuery.HeadlineOne(
      text = text!!,
      type = type!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: LearnPersonalizedUsualQuestionsQuery.HeadlineOne,
  ) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
