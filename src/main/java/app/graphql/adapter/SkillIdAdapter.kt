/*
 * Maps RecommendedWordsFromChapter, an object with a single required string id, to and from JSON.
 */
package app.graphql.adapter

import app.graphql.GetValteNexRecommendWordsQuery.RecommendedWordsFromChapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SkillIdAdapter : Adapter<RecommendedWordsFromChapter> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RecommendedWordsFromChapter {
        var _id: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // Index 0 is "id"; any other result from selectName ends the loop.
                0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Without an "id" key in the object, the !! throws NullPointerException.
        return RecommendedWordsFromChapter(id = _id!!)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: RecommendedWordsFromChapter,
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }

    /**
     * The sole name here is what index 0 refers to in fromJson.
     */
    private val RESPONSE_FIELDS = listOf("id")
}
