/*
 * Reads and writes UserTOEICSkillReportQuery.PredictedTOEICScore, which has the same four fields
 * as PredictedTOEICScore1 but its own element types. Scores go through IntAdapter, listening
 * elements through PartProgressAdapter and reading elements through
 * UserTOEICSkillReportProgressAdapter. Each list is an array of objects read with obj().list().
 * fromJson accepts the keys in any order, while toJson writes them in the order of RESPONSE_NAMES.
 */
package app.graphql.adapter

import app.graphql.UserTOEICSkillReportQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ProgressScoresV2Adapter : Adapter<UserTOEICSkillReportQuery.PredictedTOEICScore> {
    private val RESPONSE_NAMES = listOf(
        "readingScore",
        "listeningScore",
        "listeningCorrectPercentage",
        "readingCorrectPercentage"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): UserTOEICSkillReportQuery.PredictedTOEICScore {
        var readingScore: Int? = null
        var listeningScore: Int? = null
        var listeningCorrectPercentage: List<UserTOEICSkillReportQuery.ListeningCorrectPercentage>? = null
        var readingCorrectPercentage: List<UserTOEICSkillReportQuery.ReadingCorrectPercentage>? = null
        // Each key is matched by its index in RESPONSE_NAMES, from "readingScore" at 0 to
        // "readingCorrectPercentage" at 3. A repeated key overwrites the earlier value, and any
        // other result, as at the object's end, leaves the loop.
        while (true) {
            when (reader.selectName(
                RESPONSE_NAMES
            )) {
                0 -> readingScore = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> listeningScore = IntAdapter.fromJson(reader, customScalarAdapters)
                // An empty JSON array gives an empty list, which counts as present and passes the
                // !! check below.
                2 -> listeningCorrectPercentage = PartProgressAdapter.obj().list().fromJson(reader, customScalarAdapters)
                3 -> readingCorrectPercentage = UserTOEICSkillReportProgressAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing key leaves its variable null, and the !! throws a NullPointerException instead
        // of filling in zeros or empty lists.
        return UserTOEICSkillReportQuery.PredictedTOEICScore(
            readingScore = readingScore!!,
            listeningScore = listeningScore!!,
            listeningCorrectPercentage = listeningCorrectPercentage!!,
            readingCorrectPercentage = readingCorrectPercentage!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UserTOEICSkillReportQuery.PredictedTOEICScore
    ) {
        writer.name("readingScore")
        IntAdapter.toJson(writer, customScalarAdapters, value.readingScore)
        writer.name("listeningScore")
        IntAdapter.toJson(writer, customScalarAdapters, value.listeningScore)
        writer.name("listeningCorrectPercentage")
        PartProgressAdapter.obj().list().toJson(writer, customScalarAdapters,
            value.listeningCorrectPercentage)
        writer.name("readingCorrectPercentage")
        UserTOEICSkillReportProgressAdapter.obj().list().toJson(writer, customScalarAdapters,
            value.readingCorrectPercentage)
    }
}
