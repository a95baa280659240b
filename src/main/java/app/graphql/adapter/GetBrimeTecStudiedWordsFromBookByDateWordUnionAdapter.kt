/*
 * Reads and writes a StudiedWord that may be a Word or a GeneratedWord. fromJson scans for
 * __typename, rewinds, and lets each fragment adapter whose type condition matches read the whole
 * object again. toJson writes __typename and then each non-null fragment's fields into the same
 * object.
 */
package app.graphql.adapter

import app.graphql.GetBrimeTecStudiedWordsFromBookByDateQuery.OnGeneratedWord
import app.graphql.GetBrimeTecStudiedWordsFromBookByDateQuery.OnWord
import app.graphql.GetBrimeTecStudiedWordsFromBookByDateQuery.StudiedWord
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.possibleTypes

object GetBrimeTecStudiedWordsFromBookByDateWordUnionAdapter: Adapter<StudiedWord> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StudiedWord {
        var typename: String? = null
        var onWord: OnWord? = null
        var onGeneratedWord: OnGeneratedWord? = null

        // Any selectName result other than 0 ends the scan, and a repeated __typename overwrites
        // the earlier value.
        while(true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Without a typename no fragment can be chosen, so decoding fails here instead of
        // returning an empty StudiedWord.
        if (typename == null) {
            throw IllegalStateException("__typename was not found")
        }

        if (possibleTypes("Word").evaluate(customScalarAdapters.adapterContext.variables(), typename, customScalarAdapters.adapterContext, null)) {
            // The first pass has already consumed part of the object, so the reader goes back to
            // the object's start before the fragment reads it. This needs a reader that supports
            // rewinding.
            reader.rewind()
            onWord = GetBrimeTecStudiedWordsFromBookByDateOnWordAdapter.fromJson(reader, customScalarAdapters)
        }

        // This is checked independently of the Word case. For example, typename "GeneratedWord"
        // leaves onWord null and fills only onGeneratedWord.
        if (possibleTypes("GeneratedWord").evaluate(customScalarAdapters.adapterContext.variables(), typename, customScalarAdapters.adapterContext, null)) {
            reader.rewind()
            onGeneratedWord = GetBrimeTecStudiedWordsFromBookByDateOnGeneratedWordAdapter.fromJson(reader, customScalarAdapters)
        }

        return StudiedWord(
            __typename = typename, onWord = onWord, onGeneratedWord = onGeneratedWord
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: StudiedWord) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // Fragment adapters write bare fields, not a nested object, so their keys land beside
        // __typename.
        if (value.onWord != null) {
            GetBrimeTecStudiedWordsFromBookByDateOnWordAdapter.toJson(writer, customScalarAdapters, value.onWord)
        }

        if (value.onGeneratedWord != null) {
            GetBrimeTecStudiedWordsFromBookByDateOnGeneratedWordAdapter.toJson(writer, customScalarAdapters, value.onGeneratedWord)
        }
    }
}
