/*
 * Turns the remembered count of a GetCardLearningStatsQuery Word into JSON and back, and builds
 * the Word from that single integer.
 */
package app.graphql.adapter

import app.graphql.GetCardLearningStatsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object RememberedAdapter : Adapter<GetCardLearningStatsQuery.Word> {
    val RESPONSE_NAMES = listOf("remembered")

    /**
     * Reading {"remembered": 3} sets remembered to 3 through index 0; the next selectName matches
     * nothing, the loop ends and Word(remembered = 3) is returned.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetCardLearningStatsQuery.Word {
        var remembered: Int? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> remembered = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A missing remembered field throws here rather than defaulting to 0.
        return GetCardLearningStatsQuery.Word(remembered = remembered!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCardLearningStatsQuery.Word) {
        writer.name("remembered")
        IntAdapter.toJson(writer, customScalarAdapters, value.remembered)
    }
}
