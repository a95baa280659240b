/*
 * Reads and writes the Data root of a GetValteNexRecommendWords response. Its one field,
 * recommendedWordsFromChapter, is a list of objects, and each element is handled by SkillIdAdapter
 * inside obj() and list() wrappers.
 */
package app.graphql.adapter

import app.graphql.GetValteNexRecommendWordsQuery.Data
import app.graphql.GetValteNexRecommendWordsQuery.RecommendedWordsFromChapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetValteNexRecommendWordsDataAdapter : Adapter<Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
        var recommendedWordsFromChapter: List<RecommendedWordsFromChapter>? = null

        // Runs while the next matched key is recommendedWordsFromChapter, the sole entry in
        // RESPONSE_NAMES. If that key occurs twice, the list read last replaces the earlier one.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            recommendedWordsFromChapter =
                SkillIdAdapter.obj().list()
                    .fromJson(reader, customScalarAdapters)
        }

        // If the response never contained recommendedWordsFromChapter, the variable is still null
        // and the !! throws NullPointerException.
        return Data(recommendedWordsFromChapter = recommendedWordsFromChapter!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
        writer.name("recommendedWordsFromChapter")
        // This must mirror the wrappers used in fromJson: obj() puts braces around each element's
        // fields and list() puts the elements in an array.
        SkillIdAdapter.obj().list()
            .toJson(writer, customScalarAdapters, value.recommendedWordsFromChapter)
    }

    private val RESPONSE_NAMES: List<String> = listOf("recommendedWordsFromChapter")
}
