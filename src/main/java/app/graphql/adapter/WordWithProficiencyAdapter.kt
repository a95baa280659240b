package app.graphql.adapter

import app.graphql.SaveValteNexWordDalvaZaMutation.ProficiencyRecord
import app.graphql.SaveValteNexWordDalvaZaMutation.Word
import app.study.input.PartOfSpeech
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Saved word together with its proficiency record, which may be absent.
 */
object WordWithProficiencyAdapter : b_2<Word> {
    override fun b(reader: f_2, customScalarAdapters: q_2): Word {
      var id: String? = null
      var english: String? = null
      var japanese: String? = null
      var partOfSpeech: PartOfSpeech? = null
      var audioUrl: String? = null
      var proficiency: ProficiencyRecord? = null

      loop@ while (true) {
        when (reader.s1(RESPONSE_NAMES)) {
          0 -> id = d_2.a.b(reader, customScalarAdapters)
          1 -> english = d_2.a.b(reader, customScalarAdapters)
          2 -> japanese = d_2.a.b(reader, customScalarAdapters)
          // partOfSpeech goes through the custom Kind scalar adapter, not the plain string
          // adapter.
          3 -> partOfSpeech = app.adapter.KindScalarAdapter.b(reader, customScalarAdapters)
          4 -> audioUrl = d_2.i.b(reader, customScalarAdapters)
          // The proficiency object is wrapped as nullable, so a null value leaves the field null
          // instead of failing.
          5 -> proficiency = d_2.b(d_2.c(ProficiencyAdapter8, false)).b(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // The proficiency object and audioUrl are the only optional values; the rest are asserted
      // non-null.
      return Word(
        id = id!!,
        english = english!!,
        japanese = japanese!!,
        partOfSpeech = partOfSpeech!!,
        audioUrl = audioUrl,
        proficiency = proficiency
      )
    }

    override fun a(
      writer: g_2,
      customScalarAdapters: q_2,
      value: Word
    ) {
      writer.p("id")
      d_2.a.a(writer, customScalarAdapters, value.id)
      writer.p("english")
      d_2.a.a(writer, customScalarAdapters, value.english)
      writer.p("japanese")
      d_2.a.a(writer, customScalarAdapters, value.japanese)
      writer.p("partOfSpeech")
      app.adapter.KindScalarAdapter.a(writer, customScalarAdapters, value.partOfSpeech)
      writer.p("audioUrl")
      d_2.i.a(writer, customScalarAdapters, value.audioUrl)
      writer.p("proficiency")
      // Writing uses the same nullable wrapper, so a null proficiency comes out as null.
      d_2.b(d_2.c(ProficiencyAdapter8, false)).a(writer, customScalarAdapters, value.proficiency)
    }

    /**
     * The order here sets the indices in b and the order of fields in a.
     */
    private val RESPONSE_NAMES = listOf("id", "english", "japanese", "partOfSpeech", "audioUrl", "proficiency")
  }
