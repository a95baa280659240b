/*
 * Maps Progress3 of the personalized TOEIC task query, two Int point totals, to and from JSON.
 * GetPersonalizedToeicTaskSkillAdapter reads and writes its progress field through this adapter
 * wrapped in obj().
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import app.graphql.GetPersonalizedToeicTaskQuery.Progress3
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetPersonalizedToeicTaskProgress3Adapter : Adapter<Progress3> {
    private val RESPONSE_NAMES = listOf(
        "actualTotalPoint",
        "plannedTotalPoint",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Progress3 {
        var actualTotalPoint: Int? = null
        var plannedTotalPoint: Int? = null
        // break@loop leaves the while loop once selectName returns anything other than 0 or 1.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> actualTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> plannedTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // The arguments are positional, so their order must match Progress3's constructor. A
        // missing key makes its !! throw.
        return Progress3(
            actualTotalPoint!!,
            plannedTotalPoint!!
        )
    }

    /**
     * Always writes actualTotalPoint first, then plannedTotalPoint, into an object the caller has
     * opened.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Progress3) {
        writer.name("actualTotalPoint")
        IntAdapter.toJson(writer, customScalarAdapters, value.actualTotalPoint)
        writer.name("plannedTotalPoint")
        IntAdapter.toJson(writer, customScalarAdapters, value.plannedTotalPoint)
    }
}
