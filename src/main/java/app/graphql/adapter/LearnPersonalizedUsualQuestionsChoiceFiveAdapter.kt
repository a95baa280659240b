/*
 * Converts one ChoiceFive answer option between JSON and its object form. fromJson reads keys in
 * any order with selectName and stores each of the four values in a nullable local. An unlisted
 * key or the end of the object stops the loop, and then all four values are required. toJson
 * writes the same four keys in the fixed order id, text, translated, isCorrect.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.StringAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * One answer choice with its translation and correctness flag; all four fields are required.
 */
object LearnPersonalizedUsualQuestionsChoiceFiveAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.ChoiceFive> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LearnPersonalizedUsualQuestionsQuery.ChoiceFive {
    // Each local stays null until its key is seen, and a repeated key overwrites the earlier
    // value.
    var _id: String? = null
    var _text: String? = null
    var _translated: String? = null
    var _isCorrect: Boolean? = null
    // The loop has no other exit, so it stops only once selectName gives an index outside 0 to 3.
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> _translated = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> _isCorrect = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Each `!!` throws NullPointerException when that key was absent, so a choice lacking any
    // field is rejected.
    return LearnPersonalizedUsualQuestionsQuery.ChoiceFive(
      id = _id!!,
      text = _text!!,
      translated = _translated!!,
      isCorrect = _isCorrect!!
    )
  }

  /**
   * The key strings here are written literally and must match RESPONSE_NAMES so that output from
   * toJson parses back through fromJson.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: LearnPersonalizedUsualQuestionsQuery.ChoiceFive,
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("translated")
    StringAdapter.toJson(writer, customScalarAdapters, value.translated)
    writer.name("isCorrect")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isCorrect)
  }

  /**
   * Index order must match the branches: id 0, text 1, translated 2, isCorrect 3.
   */
  private val RESPONSE_NAMES: List<String> = listOf("id","text","translated","isCorrect")
}
