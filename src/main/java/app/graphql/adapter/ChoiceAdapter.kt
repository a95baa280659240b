/*
 * Converts one answer choice of the personalized skill check questions between JSON and the
 * Choice1 model. fromJson gathers the four fields into local variables in whatever order they
 * arrive and builds Choice1 once the loop ends. toJson writes the same four names back in a fixed
 * order.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChoiceAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Choice1> {
  /**
   * Order matters here: selectName reports a field by its index in this list, so index 3 means
   * isCorrect, and the when branches must stay aligned with it.
   */
  private val FIELD_NAMES = listOf("id", "text", "translated", "isCorrect")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearnPersonalizedSkillCheckQuestionsQuery.Choice1 {
    var _id: String? = null
    var _text: String? = null
    var _translated: String? = null
    var _isCorrect: Boolean? = null
    // The loop runs until selectName returns an index not handled below; a field that appears
    // twice simply overwrites the earlier value.
    while(true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> _translated = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> _isCorrect = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // All four fields are required: a field that never appeared stays null, and its !! throws
    // NullPointerException here.
    return GetLearnPersonalizedSkillCheckQuestionsQuery.Choice1(
      id = _id!!,
      text = _text!!,
      translated = _translated!!,
      isCorrect = _isCorrect!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetLearnPersonalizedSkillCheckQuestionsQuery.Choice1) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("translated")
    StringAdapter.toJson(writer, customScalarAdapters, value.translated)
    writer.name("isCorrect")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isCorrect)
  }
}
