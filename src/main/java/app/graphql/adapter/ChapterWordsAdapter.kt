package app.graphql.adapter

import app.graphql.SaveValteNexWordDalvaZaMutation.SaveWordFourChoicesStudiedRecords
import app.graphql.SaveValteNexWordDalvaZaMutation.Word
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Reads and writes the object that holds the list of words returned by the save mutation.
 */
object ChapterWordsAdapter : b_2<SaveWordFourChoicesStudiedRecords> {
    override fun b(reader: f_2, customScalarAdapters: q_2): SaveWordFourChoicesStudiedRecords {
      var words: List<Word>? = null

      loop@ while (true) {
        when (reader.s1(RESPONSE_NAMES)) {
          // Each word comes from its own list element; the list itself and its elements are both
          // required.
          0 -> words = d_2.a(d_2.c(WordWithProficiencyAdapter, false)).b(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // A response without "words" makes this non-null assertion throw instead of returning an
      // empty list.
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
      d_2.a(d_2.c(WordWithProficiencyAdapter, false)).a(writer, customScalarAdapters, value.words)
    }

    private val RESPONSE_NAMES = listOf("words")
  }
