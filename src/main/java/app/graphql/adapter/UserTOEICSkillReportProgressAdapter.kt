/*
 * Converts a per-part entry of UserTOEICSkillReportQuery, typed as ReadingCorrectPercentage,
 * between JSON and its data class. The entry is a part label plus an actual and a goal percentage,
 * read as doubles, and all three are required.
 */
package app.graphql.adapter

import app.graphql.UserTOEICSkillReportQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.DoubleAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object UserTOEICSkillReportProgressAdapter : Adapter<UserTOEICSkillReportQuery.ReadingCorrectPercentage> {
    /**
     * Indexes 0 to 2 in fromJson follow this order.
     */
    private val RESPONSE_NAMES = listOf("part", "actualPercentage", "goalPercentage")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserTOEICSkillReportQuery.ReadingCorrectPercentage {
        var part: String? = null
        var actualPercentage: Double? = null
        var goalPercentage: Double? = null

        // Fields can come in any order; a result other than 0 to 2 ends the loop, and a repeated
        // field keeps its last value.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> part = StringAdapter.fromJson(reader, customScalarAdapters)
                // DoubleAdapter also accepts a whole JSON number, so "actualPercentage": 75
                // becomes 75.0.
                1 -> actualPercentage = DoubleAdapter.fromJson(reader, customScalarAdapters)
                2 -> goalPercentage = DoubleAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // All three fields are required; an entry missing goalPercentage throws a
        // NullPointerException here.
        return UserTOEICSkillReportQuery.ReadingCorrectPercentage(
            part = part!!,
            actualPercentage = actualPercentage!!,
            goalPercentage = goalPercentage!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserTOEICSkillReportQuery.ReadingCorrectPercentage) {
        writer.name("part")
        StringAdapter.toJson(writer, customScalarAdapters, value.part)

        // The percentages are written after the part label, in the order of RESPONSE_NAMES,
        // although fromJson accepts them in any order.
        writer.name("actualPercentage")
        DoubleAdapter.toJson(writer, customScalarAdapters, value.actualPercentage)

        writer.name("goalPercentage")
        DoubleAdapter.toJson(writer, customScalarAdapters, value.goalPercentage)

    }
}
