/*
 * Parses and serializes the Choice selection with its four required fields. It works the same way
 * as the numbered choice adapters: a name-indexed read loop fills nullable locals, and a
 * positional constructor call then asserts that each one was found. The writer side emits the
 * fields in a fixed order without opening or closing the object.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery

object GetLearnPersonalizedSkillCheckQuestionsChoiceAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Choice> {
  /**
   * selectName returns an index into this list, and the indices drive the when in fromJson.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
   "id",
   "text",
   "translated",
   "isCorrect"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetLearnPersonalizedSkillCheckQuestionsQuery.Choice {
    var _id: String? = null
    var _text: String? = null
    var _translated: String? = null
    var _isCorrect: Boolean? = null
    // Repeats until selectName stops matching a listed name. Each branch reads one value with the
    // adapter for that field's type.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> _translated = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> _isCorrect = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The arguments are positional, so they must follow the constructor order of id, text,
    // translated, isCorrect. Any field not read makes its `!!` throw.
    return GetLearnPersonalizedSkillCheckQuestionsQuery.Choice(_id!!, _text!!, _translated!!,
        _isCorrect!!)
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetLearnPersonalizedSkillCheckQuestionsQuery.Choice
  ) {
    // Field order here does not have to match the read order, since fromJson looks fields up by
    // name.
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
