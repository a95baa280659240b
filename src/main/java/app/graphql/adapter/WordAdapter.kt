package app.graphql.adapter

import app.graphql.GetBrimeTecRecommendGeneratedWordsQuery.RecommendedGeneratedWord
import app.adapter.KindScalarAdapter
import app.study.input.PartOfSpeech
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps one recommended word with seven fields; audioUrl is the only one that may be null.
 */
internal object WordAdapter : Adapter<RecommendedGeneratedWord> {
  /**
   * Each key's position in this list is the branch number in fromJson, from "id" at 0 to
   * "englishChoices" at 6.
   */
  private val RESPONSE_KEYS =
    listOf("id", "english", "japanese", "audioUrl", "partOfSpeech", "japaneseChoices",
        "englishChoices")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): RecommendedGeneratedWord {
    var _id: String? = null
    var _english: String? = null
    var _japanese: String? = null
    var _audioUrl: String? = null
    var _partOfSpeech: PartOfSpeech? = null
    var _japaneseChoices: List<String>? = null
    var _englishChoices: List<String>? = null

    while (true) {
      when (reader.s1(RESPONSE_KEYS)) {
        0 -> _id = Adapters.a.fromJson(reader, customScalarAdapters)
        1 -> _english = Adapters.a.fromJson(reader, customScalarAdapters)
        2 -> _japanese = Adapters.a.fromJson(reader, customScalarAdapters)
        // Adapters.i is used only for audioUrl, which stays nullable through to the constructor.
        3 -> _audioUrl = Adapters.i.fromJson(reader, customScalarAdapters)
        4 -> _partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        // Both choice lists are arrays of strings: Adapters.a wraps Adapters.a.
        5 -> _japaneseChoices = Adapters.a(
            Adapters.a
          ).fromJson(reader, customScalarAdapters)
        6 -> _englishChoices = Adapters.a(
            Adapters.a
          ).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Every field except audioUrl uses !!, so a word missing any of the other six keys throws.
    return RecommendedGeneratedWord(
      id = _id!!,
      english = _english!!,
      japanese = _japanese!!,
      audioUrl = _audioUrl,
      partOfSpeech = _partOfSpeech!!,
      japaneseChoices = _japaneseChoices!!,
      englishChoices = _englishChoices!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: RecommendedGeneratedWord
  ) {
    writer.p("id")
    Adapters.a.toJson(writer, customScalarAdapters, value.id)
    writer.p("english")
    Adapters.a.toJson(writer, customScalarAdapters, value.english)
    writer.p("japanese")
    Adapters.a.toJson(writer, customScalarAdapters, value.japanese)
    // "audioUrl" is written even when its value is null, so the key is always present in the
    // output.
    writer.p("audioUrl")
    Adapters.i.toJson(writer, customScalarAdapters, value.audioUrl)
    writer.p("partOfSpeech")
    KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
    writer.p("japaneseChoices")
    Adapters.a(
      Adapters.a
    ).toJson(writer, customScalarAdapters, value.japaneseChoices)
    writer.p("englishChoices")
    Adapters.a(
      Adapters.a
    ).toJson(writer, customScalarAdapters, value.englishChoices)
  }
}
