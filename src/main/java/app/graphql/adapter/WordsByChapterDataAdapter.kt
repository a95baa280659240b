/*
 * Reads and writes the response data of WordsByChapterQuery. Its single wordsByChapterId field is
 * a list, and each entry of it goes through WordsByChapterProficiencyAdapter, wrapped by obj() and
 * list(), in both directions.
 */
package app.graphql.adapter

import app.graphql.WordsByChapterQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object WordsByChapterDataAdapter: Adapter<WordsByChapterQuery.Data> {
    private val RESPONSE_NAMES = listOf("wordsByChapterId")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WordsByChapterQuery.Data {
        var wordsByChapterId: List<WordsByChapterQuery.WordEntry>? = null

        while(true) {
            // Each index that selectName returns is a position in RESPONSE_NAMES, and any other
            // result ends the loop.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> wordsByChapterId = WordsByChapterProficiencyAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The !! throws when the response carried no wordsByChapterId.
        return WordsByChapterQuery.Data(
            wordsByChapterId = wordsByChapterId!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: WordsByChapterQuery.Data
    ) {
        // Writes the same name that RESPONSE_NAMES reads, so the output can be read back.
        writer.name("wordsByChapterId")
        WordsByChapterProficiencyAdapter.obj().list().toJson(writer, customScalarAdapters, value.wordsByChapterId)
    }
}
