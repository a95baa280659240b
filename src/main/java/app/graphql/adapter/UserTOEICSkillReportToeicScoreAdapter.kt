/*
 * Converts OnSkillCheckTOEICSkillReports of UserTOEICSkillReportQuery between JSON and its data
 * class. The predicted score object goes through ProgressScoresV2Adapter, and the subcategory
 * array goes element by element through EnglishSkillRankAdapter. lastUpdatedAt is kept as a plain
 * string. All three fields are required when reading, and toJson writes them back in the same
 * order.
 */
package app.graphql.adapter

import app.graphql.UserTOEICSkillReportQuery
import app.graphql.UserTOEICSkillReportQuery.OnSkillCheckTOEICSkillReports
import app.graphql.UserTOEICSkillReportQuery.PredictedTOEICScore
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object UserTOEICSkillReportToeicScoreAdapter : Adapter<OnSkillCheckTOEICSkillReports> {
  /**
   * Indexes 0, 1 and 2 in fromJson stand for these names, in this order.
   */
  private val RESPONSE_NAMES = listOf("predictedTOEICScore", "userEnglishSkillSubcategories",
      "lastUpdatedAt")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      OnSkillCheckTOEICSkillReports {
    var predictedTOEICScore: PredictedTOEICScore? = null
    var userEnglishSkillSubcategories: List<UserTOEICSkillReportQuery.UserEnglishSkillSubcategory>? = null
    var lastUpdatedAt: String? = null
    // Fields are matched in any order, and the loop stops at any other selectName result; a
    // repeated field replaces the earlier value.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj() opens and closes the nested score object around ProgressScoresV2Adapter.
        0 -> predictedTOEICScore = ProgressScoresV2Adapter.obj().fromJson(reader, customScalarAdapters)
        // list() reads the JSON array, and obj() reads each element as an object, so an empty
        // array yields an empty list.
        1 -> userEnglishSkillSubcategories = EnglishSkillRankAdapter.obj().list().fromJson(reader, customScalarAdapters)
        2 -> lastUpdatedAt = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If any of the three fields is missing, this throws a NullPointerException instead of
    // returning a partial report.
    return OnSkillCheckTOEICSkillReports(
        predictedTOEICScore = predictedTOEICScore!!,
        userEnglishSkillSubcategories = userEnglishSkillSubcategories!!,
        lastUpdatedAt = lastUpdatedAt!!,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: OnSkillCheckTOEICSkillReports
  ) {
    writer.name("predictedTOEICScore")
    ProgressScoresV2Adapter.obj().toJson(writer, customScalarAdapters,
        value.predictedTOEICScore)
    writer.name("userEnglishSkillSubcategories")
    // The subcategories are written as an array of objects, mirroring how fromJson reads them.
    EnglishSkillRankAdapter.obj().list().toJson(writer, customScalarAdapters,
        value.userEnglishSkillSubcategories)
    writer.name("lastUpdatedAt")
    StringAdapter.toJson(writer, customScalarAdapters, value.lastUpdatedAt)
  }
}
