/*
 * Converts SaveWordCardDalvaZaMutation.SaveWordCardStudiedRecords, an object holding a words
 * array. Each array element is wrapped by obj() and the whole array by list(), so reading and
 * writing handle every item through the same element adapter.
 */
package app.graphql.adapter

import app.graphql.SaveWordCardDalvaZaMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object WordsObjectAdapter : Adapter<SaveWordCardDalvaZaMutation.SaveWordCardStudiedRecords> {
    /**
     * "words" is a required list; each element is decoded by SaveWordCardDalvaZaProficiencyAdapter.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveWordCardDalvaZaMutation.SaveWordCardStudiedRecords {
        var words: List<SaveWordCardDalvaZaMutation.Word>? = null

        // The loop keeps the list matched under index 0 and stops at the first index outside
        // RESPONSE_NAMES. An empty array gives an empty list, which passes the check below.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> words = SaveWordCardDalvaZaProficiencyAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // If words never appears, the variable is null and the !! throws NullPointerException.
        return SaveWordCardDalvaZaMutation.SaveWordCardStudiedRecords(
                words = words!!
        )
    }

    /**
     * Writes the list in its stored order, one object per element, under the single name words.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SaveWordCardDalvaZaMutation.SaveWordCardStudiedRecords) {
        writer.name("words")
        SaveWordCardDalvaZaProficiencyAdapter.obj().list().toJson(writer, customScalarAdapters, value.words)
    }

    private val RESPONSE_NAMES = listOf(
            "words"
    )
}
