package app.graphql.adapter

import app.graphql.GetBrimeTecRecommendWordsQuery
import app.study.input.PartOfSpeech
import app.adapter.KindScalarAdapter
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * The order of the locals differs from FIELD_NAMES; only the index in each when-branch decides
 * which field is set.
 */
internal object StockedWordAdapter : b_2<GetBrimeTecRecommendWordsQuery.RecommendedWord> {
  private val FIELD_NAMES = listOf("id", "english", "japanese", "audioUrl", "partOfSpeech", "japaneseChoices", "englishChoices", "isStocked")

  override fun b(reader: f_2, customScalarAdapters: q_2): GetBrimeTecRecommendWordsQuery.RecommendedWord {
    // isStocked is declared first yet matched at index 7, the last entry in FIELD_NAMES.
    var isStocked: Boolean? = null
    var id: String? = null
    var english: String? = null
    var japanese: String? = null
    var audioUrl: String? = null
    var partOfSpeech: PartOfSpeech? = null
    var japaneseChoices: List<String>? = null
    var englishChoices: List<String>? = null
    while (true) {
      when (reader.s1(FIELD_NAMES)) {
        0 -> id = d_2.a.b(reader, customScalarAdapters)
        1 -> english = d_2.a.b(reader, customScalarAdapters)
        2 -> japanese = d_2.a.b(reader, customScalarAdapters)
        // audioUrl is the only optional field; it uses the nullable string adapter.
        3 -> audioUrl = d_2.i.b(reader, customScalarAdapters)
        4 -> partOfSpeech = KindScalarAdapter.b(reader, customScalarAdapters)
        5 -> japaneseChoices = d_2.a(d_2.a).b(reader, customScalarAdapters)
        6 -> englishChoices = d_2.a(d_2.a).b(reader, customScalarAdapters)
        7 -> isStocked = d_2.f.b(reader, customScalarAdapters)
        else -> break
      }
    }
    // Apart from audioUrl, every field must be present or `!!` throws.
    return GetBrimeTecRecommendWordsQuery.RecommendedWord(
        id = id!!,
        english = english!!,
        japanese = japanese!!,
        audioUrl = audioUrl,
        partOfSpeech = partOfSpeech!!,
        japaneseChoices = japaneseChoices!!,
        englishChoices = englishChoices!!,
        isStocked = isStocked!!
    )
  }

  /**
   * The output keys follow FIELD_NAMES order, with japaneseChoices before englishChoices.
   */
  override fun a(writer: g_2, customScalarAdapters: q_2, value: GetBrimeTecRecommendWordsQuery.RecommendedWord) {
    writer.p("id")
    d_2.a.a(writer, customScalarAdapters, value.id)
    writer.p("english")
    d_2.a.a(writer, customScalarAdapters, value.english)
    writer.p("japanese")
    d_2.a.a(writer, customScalarAdapters, value.japanese)
    writer.p("audioUrl")
    d_2.i.a(writer, customScalarAdapters, value.audioUrl)
    writer.p("partOfSpeech")
    KindScalarAdapter.a(writer, customScalarAdapters, value.partOfSpeech)
    writer.p("japaneseChoices")
    d_2.a(d_2.a).a(writer, customScalarAdapters, value.japaneseChoices)
    writer.p("englishChoices")
    d_2.a(d_2.a).a(writer, customScalarAdapters, value.englishChoices)
    writer.p("isStocked")
    d_2.f.a(writer, customScalarAdapters, value.isStocked)
  }
}
