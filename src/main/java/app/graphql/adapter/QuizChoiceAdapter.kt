/*
 * Reads and writes one answer choice, Choice3, of GetLearnPersonalizedSkillCheckQuestionsQuery: an
 * id, the shown text, its translation and a correctness flag. fromJson fills four nullable locals
 * by key and then demands all of them. toJson emits the same four keys in list order.
 * QuizOptionAdapter holds identical logic for Choice2, so a field change made here is not picked
 * up there.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object QuizChoiceAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Choice3> {
  /**
   * Branch numbers in fromJson are indices into this list: id 0, text 1, translated 2, isCorrect
   * 3.
   */
  private val RESPONSE_NAMES: List<String> = listOf("id", "text", "translated", "isCorrect")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetLearnPersonalizedSkillCheckQuestionsQuery.Choice3 {
    var id: String? = null
    var text: String? = null
    var translated: String? = null
    var isCorrect: Boolean? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> translated = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> isCorrect = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Arguments are positional, and text and translated are both String, so swapping them compiles
    // yet mixes up the two. Any of the four keys missing throws NullPointerException through !!.
    return GetLearnPersonalizedSkillCheckQuestionsQuery.Choice3(id!!, text!!, translated!!, isCorrect!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetLearnPersonalizedSkillCheckQuestionsQuery.Choice3,
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)

    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)

    writer.name("translated")
    StringAdapter.toJson(writer, customScalarAdapters, value.translated)

    // isCorrect is written last. Reading matches by key, so its position only shapes the output
    // text.
    writer.name("isCorrect")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isCorrect)
  }
}
