/*
 * Reads and writes the words list returned by SaveRankUpWordsDalvaZaMutation, passing each element
 * through SaveRankUpWordsDalvaZaWordAdapter inside a list. It mirrors ChapterWordsAdapter field
 * for field but binds to this mutation's nested types. The two adapters are therefore not
 * interchangeable, even though both models are named SaveWordFourChoicesStudiedRecords.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.SaveRankUpWordsDalvaZaMutation.SaveWordFourChoicesStudiedRecords
import app.graphql.SaveRankUpWordsDalvaZaMutation.Word
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object WordListAdapter : Adapter<SaveWordFourChoicesStudiedRecords> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveWordFourChoicesStudiedRecords {
      var words: List<Word>? = null

      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Each element is read through SaveRankUpWordsDalvaZaWordAdapter as a required object.
          0 -> words = SaveRankUpWordsDalvaZaWordAdapter.obj(false).list().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // A missing "words" field leaves the variable null, and the !! throws.
      return SaveWordFourChoicesStudiedRecords(
        words = words!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: SaveWordFourChoicesStudiedRecords
    ) {
      writer.name("words")
      // toJson uses the same adapter chain as fromJson, so the element shape is identical in both
      // directions.
      SaveRankUpWordsDalvaZaWordAdapter.obj(false).list().toJson(writer, customScalarAdapters, value.words)
    }

    private val RESPONSE_NAMES = listOf("words")
  }
