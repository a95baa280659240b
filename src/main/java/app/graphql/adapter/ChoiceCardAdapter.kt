package app.graphql.adapter

import app.adapter.KindScalarAdapter
import app.graphql.GetFourChoicesRecommendedWordsFromBookQuery
import app.study.input.PartOfSpeech
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Same shape as the usual-questions card minus proficiency, so the indices after japaneseChoices
 * differ from CardAdapter.
 */
internal object ChoiceCardAdapter :
  Adapter<GetFourChoicesRecommendedWordsFromBookQuery.RecommendedWordsFromBook> {
  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): GetFourChoicesRecommendedWordsFromBookQuery.RecommendedWordsFromBook {
    var _id: String? = null
    var _english: String? = null
    var _japanese: String? = null
    var _partOfSpeech: PartOfSpeech? = null
    var _audioUrl: String? = null
    var _englishChoices: List<String>? = null
    var _japaneseChoices: List<String>? = null
    var _isStocked: Boolean? = null
    // Runs until selectName returns an index with no branch; a repeated key overwrites the earlier
    // value.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _id = Adapters.a.fromJson(reader, customScalarAdapters)
        1 -> _english = Adapters.a.fromJson(reader, customScalarAdapters)
        2 -> _japanese = Adapters.a.fromJson(reader, customScalarAdapters)
        3 -> _partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        4 -> _audioUrl = Adapters.i.fromJson(reader, customScalarAdapters)
        5 -> _englishChoices = Adapters.a(Adapters.a)
          .fromJson(reader, customScalarAdapters)

        6 -> _japaneseChoices = Adapters.a(Adapters.a)
          .fromJson(reader, customScalarAdapters)

        // isStocked sits at index 7 here, one lower than in CardAdapter, because there is no
        // proficiency field.
        7 -> _isStocked = Adapters.f.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Each `!!` throws NullPointerException when that key was absent; only audioUrl may remain
    // null.
    return GetFourChoicesRecommendedWordsFromBookQuery.RecommendedWordsFromBook(
      id = _id!!,
      english = _english!!,
      japanese = _japanese!!,
      partOfSpeech = _partOfSpeech!!,
      audioUrl = _audioUrl,
      englishChoices = _englishChoices!!,
      japaneseChoices = _japaneseChoices!!,
      isStocked = _isStocked!!
    )
  }

  /**
   * Keys are written in RESPONSE_NAMES order so the output reads back through fromJson.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetFourChoicesRecommendedWordsFromBookQuery.RecommendedWordsFromBook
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
    writer.p("isStocked")
    Adapters.f.toJson(writer, customScalarAdapters, value.isStocked)
  }

  /**
   * Order is binding: moving a name shifts its index and misroutes its value in fromJson.
   */
  private val RESPONSE_NAMES: List<String> =
    listOf("id", "english", "japanese", "partOfSpeech", "audioUrl", "englishChoices", "japaneseChoices", "isStocked")
}
