package app.graphql.adapter

import app.graphql.SaveRankUpWordsDalvaZaMutation.SaveWordFourChoicesStudiedRecords
import app.graphql.SaveRankUpWordsDalvaZaMutation.Word
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Same shape as ChapterWordsAdapter, but bound to the rank-up mutation's Word type.
 */
object WordListAdapter : b_2<SaveWordFourChoicesStudiedRecords> {
    override fun b(reader: f_2, customScalarAdapters: q_2): SaveWordFourChoicesStudiedRecords {
      var words: List<Word>? = null

      loop@ while (true) {
        when (reader.s1(RESPONSE_NAMES)) {
          // Each element is read through WordAdapter8 as a required object.
          0 -> words = d_2.a(d_2.c(WordAdapter8, false)).b(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // A missing "words" field throws here instead of producing an empty list.
      return SaveWordFourChoicesStudiedRecords(
        words = words!!
      )
    }

    override fun a(
      writer: g_2,
      customScalarAdapters: q_2,
      value: SaveWordFourChoicesStudiedRecords
    ) {
      writer.p("words")
      d_2.a(d_2.c(WordAdapter8, false)).a(writer, customScalarAdapters, value.words)
    }

    private val RESPONSE_NAMES = listOf("words")
  }
