package app.graphql.adapter

import app.graphql.RecommendedWordsFromChapterQuery.RecommendedWordsFromChapterItem
import app.study.input.PartOfSpeech
import app.adapter.KindScalarAdapter
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object WordAdapter19 : b_2<RecommendedWordsFromChapterItem> {
  /**
   * Order fixes the branch indices 0 to 7 below; reordering breaks the mapping.
   */
  private val RESPONSE_NAMES =
    listOf(
      "id",
      "english",
      "japanese",
      "partOfSpeech",
      "audioUrl",
      "englishChoices",
      "japaneseChoices",
      "isStocked",
    )

  override fun b(
    reader: f_2,
    customScalarAdapters: q_2,
  ): RecommendedWordsFromChapterItem {
    var id: String? = null
    var english: String? = null
    var japanese: String? = null
    var partOfSpeech: PartOfSpeech? = null
    var audioUrl: String? = null
    var englishChoices: List<String>? = null
    var japaneseChoices: List<String>? = null
    var isStocked: Boolean? = null

    while (true) {
      when (reader.s1(RESPONSE_NAMES)) {
        0 -> {
          id = d_2.a.b(reader, customScalarAdapters)
        }
        1 -> {
          english = d_2.a.b(reader, customScalarAdapters)
        }
        2 -> {
          japanese = d_2.a.b(reader, customScalarAdapters)
        }
        3 -> {
          partOfSpeech = KindScalarAdapter.b(reader, customScalarAdapters)
        }
        4 -> {
          // audioUrl alone goes through d_2.i, and it is the one field allowed to stay null in the
          // result.
          audioUrl = d_2.i.b(reader, customScalarAdapters)
        }
        5 -> {
          // Both choice lists are lists of strings read with d_2.a per element.
          englishChoices = d_2.a(d_2.a).b(reader, customScalarAdapters)
        }
        6 -> {
          japaneseChoices = d_2.a(d_2.a).b(reader, customScalarAdapters)
        }
        7 -> {
          isStocked = d_2.f.b(reader, customScalarAdapters)
        }
        else -> break
      }
    }

    // Every field except audioUrl is required; any one missing throws.
    return RecommendedWordsFromChapterItem(
      id = id!!,
      english = english!!,
      japanese = japanese!!,
      partOfSpeech = partOfSpeech!!,
      audioUrl = audioUrl,
      englishChoices = englishChoices!!,
      japaneseChoices = japaneseChoices!!,
      isStocked = isStocked!!,
    )
  }

  override fun a(
    writer: g_2,
    customScalarAdapters: q_2,
    value: RecommendedWordsFromChapterItem,
  ) {
    writer.p("id")
    d_2.a.a(writer, customScalarAdapters, value.id)
    writer.p("english")
    d_2.a.a(writer, customScalarAdapters, value.english)
    writer.p("japanese")
    d_2.a.a(writer, customScalarAdapters, value.japanese)
    writer.p("partOfSpeech")
    // partOfSpeech is written through KindScalarAdapter, mirroring how it is read.
    KindScalarAdapter.a(writer, customScalarAdapters, value.partOfSpeech)
    writer.p("audioUrl")
    d_2.i.a(writer, customScalarAdapters, value.audioUrl)
    writer.p("englishChoices")
    d_2.a(d_2.a).a(writer, customScalarAdapters, value.englishChoices)
    writer.p("japaneseChoices")
    d_2.a(d_2.a).a(writer, customScalarAdapters, value.japaneseChoices)
    writer.p("isStocked")
    d_2.f.a(writer, customScalarAdapters, value.isStocked)
  }
}
