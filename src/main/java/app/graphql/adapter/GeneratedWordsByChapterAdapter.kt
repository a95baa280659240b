/*
 * Converts the top-level Data of GetGeneratedQuestionListWordsByChapterIdQuery, which holds one
 * list of generated words for a chapter. fromJson reads that list element by element through the
 * word-details adapter and returns once selectName finds no further listed name. toJson writes the
 * list back under the same name with the same adapter chain.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.GetGeneratedQuestionListWordsByChapterIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GeneratedWordsByChapterAdapter : Adapter<GetGeneratedQuestionListWordsByChapterIdQuery.Data> {
    private val FIELD_NAMES = listOf("generatedWordsByGeneratedChapterId")
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetGeneratedQuestionListWordsByChapterIdQuery.Data {
        // The list stays null until its field is read. An empty JSON array gives an empty list,
        // which passes the !! check on return, while an absent field throws NullPointerException.
        var generatedWordsByGeneratedChapterId: List<GetGeneratedQuestionListWordsByChapterIdQuery.GeneratedWordsByGeneratedChapterId>? =
            null
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> {
                    // list applies the obj(false)-wrapped word-details adapter to each array
                    // element, so each element is read as one object. toJson uses the identical
                    // chain, so both directions must be changed together.
                    generatedWordsByGeneratedChapterId =
                        GetGeneratedQuestionListWordsByChapterIdWordDetailsAdapter.obj(false).list().fromJson(reader, customScalarAdapters)
                }

                else -> {
                    return GetGeneratedQuestionListWordsByChapterIdQuery.Data(
                        generatedWordsByGeneratedChapterId = generatedWordsByGeneratedChapterId!!
                    )
                }
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetGeneratedQuestionListWordsByChapterIdQuery.Data
    ) {
        writer.name("generatedWordsByGeneratedChapterId")
        GetGeneratedQuestionListWordsByChapterIdWordDetailsAdapter.obj(false).list()
            .toJson(writer, customScalarAdapters, value.generatedWordsByGeneratedChapterId)
    }
}
