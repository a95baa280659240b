/*
 * Converts the single hasNext flag of a HasNextRelearnGeneratedWords result between JSON and its
 * Kotlin object, reading the object field by field and writing that one field back.
 */
package app.graphql.adapter

import app.graphql.HasNextRelearnGeneratedWordsQuery2
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object HasNextRelearnGeneratedWordsHasNextAdapter : Adapter<HasNextRelearnGeneratedWordsQuery2.HasNextRelearnGeneratedWords> {
    val RESPONSE_NAMES = listOf("hasNext")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): HasNextRelearnGeneratedWordsQuery2.HasNextRelearnGeneratedWords {
        // This stays null until the hasNext name is seen, so a response without it makes the !!
        // below throw a NullPointerException.
        var hasNext: Boolean? = null

        // selectName gives 0 for hasNext and any other result ends the loop, so {"hasNext": true}
        // yields HasNextRelearnGeneratedWords(true).
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> hasNext = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return HasNextRelearnGeneratedWordsQuery2.HasNextRelearnGeneratedWords(hasNext!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: HasNextRelearnGeneratedWordsQuery2.HasNextRelearnGeneratedWords,
    ) {
        writer.name("hasNext")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNext)
    }
}
