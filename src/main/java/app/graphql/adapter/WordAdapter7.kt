package app.graphql.adapter

import app.graphql.GetBrimeTecRelearnGeneratedWordsQuery.RelearnGeneratedWord
import app.study.input.PartOfSpeech
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Word used for relearning, which carries the meaning text, an optional audio link and both sets
 * of answer choices.
 */
object WordAdapter7 : b_2<RelearnGeneratedWord> {
    override fun b(reader: f_2, customScalarAdapters: q_2): RelearnGeneratedWord {
      var id: String? = null
      var english: String? = null
      var japanese: String? = null
      var audioUrl: String? = null
      var partOfSpeech: PartOfSpeech? = null
      var japaneseChoices: List<String>? = null
      var englishChoices: List<String>? = null

      loop@ while (true) {
        when (reader.s1(RESPONSE_NAMES)) {
          0 -> id = d_2.a.b(reader, customScalarAdapters)
          1 -> english = d_2.a.b(reader, customScalarAdapters)
          2 -> japanese = d_2.a.b(reader, customScalarAdapters)
          // audioUrl is the only field read through the nullable adapter, so it may be missing or
          // null.
          3 -> audioUrl = d_2.i.b(reader, customScalarAdapters)
          4 -> partOfSpeech = app.adapter.KindScalarAdapter.b(reader, customScalarAdapters)
          // Each choice list uses the same required-string element adapter as id, english and
          // japanese.
          5 -> japaneseChoices = d_2.a(d_2.a).b(reader, customScalarAdapters)
          6 -> englishChoices = d_2.a(d_2.a).b(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // Every field except audioUrl is asserted non-null, so a missing field throws
      // NullPointerException here.
      return RelearnGeneratedWord(
        id = id!!,
        english = english!!,
        japanese = japanese!!,
        audioUrl = audioUrl,
        partOfSpeech = partOfSpeech!!,
        japaneseChoices = japaneseChoices!!,
        englishChoices = englishChoices!!
      )
    }

    override fun a(
      writer: g_2,
      customScalarAdapters: q_2,
      value: RelearnGeneratedWord
    ) {
      // Fields are written in the same order as RESPONSE_NAMES so that a written value reads back
      // the same way.
      writer.p("id")
      d_2.a.a(writer, customScalarAdapters, value.id)
      writer.p("english")
      d_2.a.a(writer, customScalarAdapters, value.english)
      writer.p("japanese")
      d_2.a.a(writer, customScalarAdapters, value.japanese)
      writer.p("audioUrl")
      d_2.i.a(writer, customScalarAdapters, value.audioUrl)
      writer.p("partOfSpeech")
      app.adapter.KindScalarAdapter.a(writer, customScalarAdapters, value.partOfSpeech)
      writer.p("japaneseChoices")
      d_2.a(d_2.a).a(writer, customScalarAdapters, value.japaneseChoices)
      writer.p("englishChoices")
      d_2.a(d_2.a).a(writer, customScalarAdapters, value.englishChoices)
    }

    /**
     * Order matters: the reader maps each index from s1 to the name at that position.
     */
    private val RESPONSE_NAMES = listOf("id", "english", "japanese", "audioUrl", "partOfSpeech", "japaneseChoices", "englishChoices")
  }
