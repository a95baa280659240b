/*
 * Reads and writes RankUpToMutation.Data, whose only field, rankUpTo, is a nested object handled
 * by ChapterIdAdapter through obj(). Parsing stops at the end of the object and requires rankUpTo
 * to be present.
 */
package app.graphql.adapter

import app.graphql.RankUpToMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object RankUpToDataAdapter : Adapter<RankUpToMutation.Data> {
    private val FIELD_NAMES = listOf("rankUpTo")
    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): RankUpToMutation.Data {
        var rankUpTo: RankUpToMutation.RankUpTo? = null

        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> rankUpTo =
                    ChapterIdAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A response without rankUpTo fails here with a NullPointerException rather than yielding
        // Data with a null field.
        return RankUpToMutation.Data(rankUpTo = rankUpTo!!)
    }

    override fun toJson(
        writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RankUpToMutation.Data
    ) {
        writer.name("rankUpTo")
        // obj() supplies the braces of the nested object, so ChapterIdAdapter writes only its
        // inner fields.
        ChapterIdAdapter.obj().toJson(writer, customScalarAdapters, value.rankUpTo)
    }
}
