/*
 * Converts one answer choice of the personalized usual-questions query between JSON and a
 * ChoiceOne object. Reading accepts the four keys in any order, and writing emits them in a fixed
 * order; neither direction opens or closes the enclosing JSON object.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.StringAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery

object AnswerOptionAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.ChoiceOne> {
  /**
   * selectName returns a position in this list, so the when branches below rely on id being 0
   * through isCorrect being 3.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
   "id",
   "text",
   "translated",
   "isCorrect"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LearnPersonalizedUsualQuestionsQuery.ChoiceOne {
    var _id: String? = null
    var _text: String? = null
    var _translated: String? = null
    var _isCorrect: Boolean? = null
    // Any result outside 0..3 ends the loop, so the order of keys in the input does not matter.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> _translated = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> _isCorrect = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Every field is required: a missing or null key makes its !! throw, so, for example, input
    // that lacks isCorrect fails here.
    return LearnPersonalizedUsualQuestionsQuery.ChoiceOne(_id!!, _text!!, _translated!!,
        _isCorrect!!)
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: LearnPersonalizedUsualQuestionsQuery.ChoiceOne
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
}
