package app.graphql.adapter

import app.adapter.KindScalarAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import app.study.input.PartOfSpeech
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads and writes one word card; each `when` index in fromJson is the position of that field's
 * name in RESPONSE_NAMES.
 */
object CardAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.Word> {
  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): LearnPersonalizedUsualQuestionsQuery.Word {
    var _id: String? = null
    var _english: String? = null
    var _japanese: String? = null
    var _partOfSpeech: PartOfSpeech? = null
    var _audioUrl: String? = null
    var _englishChoices: List<String>? = null
    var _japaneseChoices: List<String>? = null
    var _proficiency: LearnPersonalizedUsualQuestionsQuery.Proficiency? = null
    var _isStocked: Boolean? = null
    // Loops until selectName returns an index with no branch; a repeated key simply overwrites the
    // earlier value.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _id = Adapters.a.fromJson(reader, customScalarAdapters)
        1 -> _english = Adapters.a.fromJson(reader, customScalarAdapters)
        2 -> _japanese = Adapters.a.fromJson(reader, customScalarAdapters)
        3 -> _partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        4 -> _audioUrl = Adapters.i.fromJson(reader, customScalarAdapters)
        5 -> _englishChoices = Adapters.a(Adapters.a).fromJson(reader, customScalarAdapters)
        6 -> _japaneseChoices = Adapters.a(Adapters.a).fromJson(reader, customScalarAdapters)
        // proficiency is the only nested object here and, with audioUrl, the only field allowed to
        // stay null.
        7 -> _proficiency = Adapters.b(Adapters.d(ProficiencyFieldAdapter, false)).fromJson(reader, customScalarAdapters)
        8 -> _isStocked = Adapters.f.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Every `!!` throws NullPointerException when its field was absent from the object, so a
    // missing required key fails the whole card.
    return LearnPersonalizedUsualQuestionsQuery.Word(
      id = _id!!,
      english = _english!!,
      japanese = _japanese!!,
      partOfSpeech = _partOfSpeech!!,
      audioUrl = _audioUrl,
      englishChoices = _englishChoices!!,
      japaneseChoices = _japaneseChoices!!,
      proficiency = _proficiency,
      isStocked = _isStocked!!
    )
  }

  /**
   * Writes keys in the same order as RESPONSE_NAMES; the key strings must match it exactly to read
   * back.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: LearnPersonalizedUsualQuestionsQuery.Word,
  ) {
    writer.p("id")
    Adapters.a.toJson(writer, customScalarAdapters, value.id)
    writer.p("english")
    Adapters.a.toJson(writer, customScalarAdapters, value.english)
    writer.p("japanese")
    Adapters.a.toJson(writer, customScalarAdapters, value.japanese)
    writer.p("partOfSpeech")
    KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
    writer.p("audioUrl")
    Adapters.i.toJson(writer, customScalarAdapters, value.audioUrl)
    writer.p("englishChoices")
    Adapters.a(Adapters.a).toJson(writer, customScalarAdapters, value.englishChoices)
    writer.p("japaneseChoices")
    Adapters.a(Adapters.a).toJson(writer, customScalarAdapters, value.japaneseChoices)
    writer.p("proficiency")
    Adapters.b(Adapters.d(ProficiencyFieldAdapter, false)).toJson(writer, customScalarAdapters, value.proficiency)
    writer.p("isStocked")
    Adapters.f.toJson(writer, customScalarAdapters, value.isStocked)
  }

  /**
   * Order is binding: moving a name shifts its index and sends the value to the wrong variable in
   * fromJson.
   */
  private val RESPONSE_NAMES: List<String> = listOf("id","english","japanese","partOfSpeech","audioUrl","englishChoices","japaneseChoices","proficiency","isStocked")
}
