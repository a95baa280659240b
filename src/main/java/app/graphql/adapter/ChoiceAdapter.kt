package app.graphql.adapter

import apollo.Adapter
import apollo.Adapters
import apollo.CustomScalarAdapters
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import json.JsonReader
import json.JsonWriter

/**
 * Reads and writes one Choice1 object; all four fields are required.
 */
object ChoiceAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Choice1> {
  /**
   * Each name's position here must match its branch number in fromJson.
   */
  private val FIELD_NAMES = listOf("id", "text", "translated", "isCorrect")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearnPersonalizedSkillCheckQuestionsQuery.Choice1 {
    var _id: String? = null
    var _text: String? = null
    var _translated: String? = null
    var _isCorrect: Boolean? = null
    while(true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> _id = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _text = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> _translated = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> _isCorrect = Adapters.BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Any field left null by the loop throws a NullPointerException here instead of producing a
    // partial choice.
    return GetLearnPersonalizedSkillCheckQuestionsQuery.Choice1(
      id = _id!!,
      text = _text!!,
      translated = _translated!!,
      isCorrect = _isCorrect!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetLearnPersonalizedSkillCheckQuestionsQuery.Choice1) {
    writer.name("id")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("text")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("translated")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.translated)
    writer.name("isCorrect")
    Adapters.BooleanAdapter.toJson(writer, customScalarAdapters, value.isCorrect)
  }
}
