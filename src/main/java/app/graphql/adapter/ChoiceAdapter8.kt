package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * One answer choice with its translation and correctness flag; all four fields are required.
 */
object ChoiceAdapter8 : Adapter<LearnPersonalizedUsualQuestionsQuery.ChoiceFive> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LearnPersonalizedUsualQuestionsQuery.ChoiceFive {
    var _id: String? = null
    var _text: String? = null
    var _translated: String? = null
    var _isCorrect: Boolean? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _id = Adapters.a.fromJson(reader, customScalarAdapters)
        1 -> _text = Adapters.a.fromJson(reader, customScalarAdapters)
        2 -> _translated = Adapters.a.fromJson(reader, customScalarAdapters)
        3 -> _isCorrect = Adapters.f.fromJson(reader, customScalarAdapters)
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

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: LearnPersonalizedUsualQuestionsQuery.ChoiceFive,
  ) {
    writer.p("id")
    Adapters.a.toJson(writer, customScalarAdapters, value.id)
    writer.p("text")
    Adapters.a.toJson(writer, customScalarAdapters, value.text)
    writer.p("translated")
    Adapters.a.toJson(writer, customScalarAdapters, value.translated)
    writer.p("isCorrect")
    Adapters.f.toJson(writer, customScalarAdapters, value.isCorrect)
  }

  /**
   * Index order must match the branches: id 0, text 1, translated 2, isCorrect 3.
   */
  private val RESPONSE_NAMES: List<String> = listOf("id","text","translated","isCorrect")
}
