/*
 * Reads and writes the words list returned by SaveValteNexWordDalvaZaMutation. Each element is
 * delegated to WordWithProficiencyAdapter, wrapped as a non-nullable object inside a list. The
 * caller opens and closes the object around "words", and this adapter handles only that one field.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.SaveValteNexWordDalvaZaMutation.SaveWordFourChoicesStudiedRecords
import app.graphql.SaveValteNexWordDalvaZaMutation.Word
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChapterWordsAdapter : Adapter<SaveWordFourChoicesStudiedRecords> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveWordFourChoicesStudiedRecords {
      var words: List<Word>? = null

      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> words = WordWithProficiencyAdapter.obj(false).list().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // A response without "words" leaves the variable null and the !! throws. An empty array is
      // accepted and gives an empty list.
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
      // Uses the same obj(false).list() chain as fromJson, so reading and writing use one element
      // shape.
      WordWithProficiencyAdapter.obj(false).list().toJson(writer, customScalarAdapters, value.words)
    }

    private val RESPONSE_NAMES = listOf("words")
  }
