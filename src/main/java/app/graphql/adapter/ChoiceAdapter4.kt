package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery

object ChoiceAdapter4 : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Choice> {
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
    while (true) {
      // Fields may arrive in any order; selectName maps each known key to its index in
      // RESPONSE_NAMES.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _id = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _text = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> _translated = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        // "isCorrect" must be a JSON boolean; this adapter does not read it as a string or a
        // number.
        3 -> _isCorrect = Adapters.BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // All four fields are required; if any one is missing, for example "translated", the whole
    // choice fails with a NullPointerException.
    return GetLearnPersonalizedSkillCheckQuestionsQuery.Choice(_id!!, _text!!, _translated!!,
        _isCorrect!!)
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetLearnPersonalizedSkillCheckQuestionsQuery.Choice
  ) {
    writer.name("id")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.id)

    writer.name("text")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.text)

    writer.name("translated")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.translated)

    writer.name("isCorrect")
    // Field order on write follows RESPONSE_NAMES, but reading does not depend on that order.
    Adapters.BooleanAdapter.toJson(writer, customScalarAdapters, value.isCorrect)
  }
}
