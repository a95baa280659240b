/*
 * Reads and writes UserTOEICSkillReportQuery.PredictedTOEICScore1, made of two integer scores and
 * two lists of percentage objects. fromJson collects the four fields in whatever order they
 * arrive. It uses IntAdapter for the scores, ProgressPartAdapter for each listening element and
 * ChapterPercentageAdapter for each reading element, then builds the object. toJson writes the
 * fields back in the order of RESPONSE_NAMES.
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

object ProgressScoresAdapter : Adapter<UserTOEICSkillReportQuery.PredictedTOEICScore1> {
    /**
     * selectName returns a name's index in this list, so "listeningCorrectPercentage" is 2 and
     * "readingCorrectPercentage" is 3 in the when below. Reordering this list changes which branch
     * each key takes.
     */
    private val RESPONSE_NAMES = listOf(
        "readingScore",
        "listeningScore",
        "listeningCorrectPercentage",
        "readingCorrectPercentage"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): UserTOEICSkillReportQuery.PredictedTOEICScore1 {
        var readingScore: Int? = null
        var listeningScore: Int? = null
        var listeningCorrectPercentage: List<UserTOEICSkillReportQuery.ListeningCorrectPercentage1>? = null
        var readingCorrectPercentage: List<UserTOEICSkillReportQuery.ReadingCorrectPercentage1>? = null
        // For example, a response that starts with "readingCorrectPercentage" gets index 3 first
        // and fills that list. The loop ends once selectName returns a value outside 0 to 3.
        while (true) {
            when (reader.selectName(
                RESPONSE_NAMES
            )) {
                0 -> readingScore = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> listeningScore = IntAdapter.fromJson(reader, customScalarAdapters)
                2 -> listeningCorrectPercentage = ProgressPartAdapter.obj().list().fromJson(reader, customScalarAdapters)
                3 -> readingCorrectPercentage = ChapterPercentageAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // All four fields are required. If, say, "listeningScore" is absent, it stays null and its
        // !! throws, so no partial score object is returned.
        return UserTOEICSkillReportQuery.PredictedTOEICScore1(
            readingScore = readingScore!!,
            listeningScore = listeningScore!!,
            listeningCorrectPercentage = listeningCorrectPercentage!!,
            readingCorrectPercentage = readingCorrectPercentage!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UserTOEICSkillReportQuery.PredictedTOEICScore1
    ) {
        writer.name("readingScore")
        IntAdapter.toJson(writer, customScalarAdapters, value.readingScore)
        writer.name("listeningScore")
        IntAdapter.toJson(writer, customScalarAdapters, value.listeningScore)
        writer.name("listeningCorrectPercentage")
        ProgressPartAdapter.obj().list().toJson(writer, customScalarAdapters,
            value.listeningCorrectPercentage)
        writer.name("readingCorrectPercentage")
        ChapterPercentageAdapter.obj().list().toJson(writer, customScalarAdapters,
            value.readingCorrectPercentage)
    }
}
