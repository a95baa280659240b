package app.graphql.adapter

import app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery
import app.study.input.PartOfSpeech
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2
import app.adapter.KindScalarAdapter

/**
 * Reads and writes one OnGeneratedWord object as JSON; FIELD_NAMES order fixes which index each
 * when-branch handles, so the list and the branches must change together.
 */
internal object WordAdapter4 : b_2<GetFourChoicesStudiedWordsFromBookByDateQuery.OnGeneratedWord> {
  private val FIELD_NAMES = listOf("id", "english", "japanese", "partOfSpeech", "englishChoices", "japaneseChoices", "audioUrl", "proficiency")

  override fun b(reader: f_2, customScalarAdapters: q_2): GetFourChoicesStudiedWordsFromBookByDateQuery.OnGeneratedWord {
    var id: String? = null
    var english: String? = null
    var japanese: String? = null
    var partOfSpeech: PartOfSpeech? = null
    var englishChoices: List<String>? = null
    var japaneseChoices: List<String>? = null
    var audioUrl: String? = null
    var proficiency: GetFourChoicesStudiedWordsFromBookByDateQuery.GeneratedWordProficiency? = null
    while (true) {
      // The loop ends on any index outside 0..7, which is how the reader signals that no known
      // field is left.
      when (reader.s1(FIELD_NAMES)) {
        0 -> id = d_2.a.b(reader, customScalarAdapters)
        1 -> english = d_2.a.b(reader, customScalarAdapters)
        2 -> japanese = d_2.a.b(reader, customScalarAdapters)
        3 -> partOfSpeech = KindScalarAdapter.b(reader, customScalarAdapters)
        4 -> englishChoices = d_2.a(d_2.a).b(reader, customScalarAdapters)
        5 -> japaneseChoices = d_2.a(d_2.a).b(reader, customScalarAdapters)
        6 -> audioUrl = d_2.i.b(reader, customScalarAdapters)
        // Proficiency is a nullable nested object; the outer wrapper lets a JSON null through
        // instead of invoking ProficiencyAdapter3.
        7 -> proficiency = d_2.b(d_2.d(ProficiencyAdapter3)).b(reader, customScalarAdapters)
        else -> break
      }
    }
    // Any required field absent from the JSON stays null and `!!` throws here; only audioUrl and
    // proficiency may be missing.
    return GetFourChoicesStudiedWordsFromBookByDateQuery.OnGeneratedWord(
        id = id!!,
        english = english!!,
        japanese = japanese!!,
        partOfSpeech = partOfSpeech!!,
        englishChoices = englishChoices!!,
        japaneseChoices = japaneseChoices!!,
        audioUrl = audioUrl,
        proficiency = proficiency
    )
  }

  /**
   * The writer emits every field in a fixed order, writing null values for audioUrl and
   * proficiency rather than skipping them.
   */
  override fun a(writer: g_2, customScalarAdapters: q_2, value: GetFourChoicesStudiedWordsFromBookByDateQuery.OnGeneratedWord) {
    writer.p("id")
    d_2.a.a(writer, customScalarAdapters, value.id)
    writer.p("english")
    d_2.a.a(writer, customScalarAdapters, value.english)
    writer.p("japanese")
    d_2.a.a(writer, customScalarAdapters, value.japanese)
    writer.p("partOfSpeech")
    KindScalarAdapter.a(writer, customScalarAdapters, value.partOfSpeech)
    writer.p("englishChoices")
    d_2.a(d_2.a).a(writer, customScalarAdapters, value.englishChoices)
    writer.p("japaneseChoices")
    d_2.a(d_2.a).a(writer, customScalarAdapters, value.japaneseChoices)
    writer.p("audioUrl")
    d_2.i.a(writer, customScalarAdapters, value.audioUrl)
    writer.p("proficiency")
    d_2.b(d_2.d(ProficiencyAdapter3)).a(writer, customScalarAdapters, value.proficiency)
  }
}
