/*
 * Converts a JSON object with a part name and two percentage numbers into
 * UserTOEICSkillReportQuery.ListeningCorrectPercentage1 and back. The string goes through
 * StringAdapter and both numbers go through DoubleAdapter, and all three fields are required.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.DoubleAdapter
import com.apollographql.apollo3.api.StringAdapter
import app.graphql.UserTOEICSkillReportQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ProgressPartAdapter : Adapter<UserTOEICSkillReportQuery.ListeningCorrectPercentage1> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): UserTOEICSkillReportQuery.ListeningCorrectPercentage1 {
        var part: String? = null
        var actualPercentage: Double? = null
        var goalPercentage: Double? = null
        // Trace: for {"goalPercentage": 80.0, "part": "P1", "actualPercentage": 72.5} the branches
        // run 2, 0, 1 and then the loop breaks. The result holds part P1, actual 72.5 and goal
        // 80.0, whatever the input order.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> part = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> actualPercentage = DoubleAdapter.fromJson(reader, customScalarAdapters)
                2 -> goalPercentage = DoubleAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Named arguments keep this call independent of the parameter order, but a missing field
        // still throws at its !!.
        return UserTOEICSkillReportQuery.ListeningCorrectPercentage1(
            part = part!!,
            actualPercentage = actualPercentage!!,
            goalPercentage = goalPercentage!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UserTOEICSkillReportQuery.ListeningCorrectPercentage1
    ) {
        // Output order is fixed: part, then actualPercentage, then goalPercentage.
        writer.name("part")
        StringAdapter.toJson(writer, customScalarAdapters, value.part)
        writer.name("actualPercentage")
        DoubleAdapter.toJson(writer, customScalarAdapters, value.actualPercentage)
        writer.name("goalPercentage")
        DoubleAdapter.toJson(writer, customScalarAdapters, value.goalPercentage)
    }

    private val RESPONSE_NAMES = listOf("part", "actualPercentage", "goalPercentage")
}
