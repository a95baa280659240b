/*
 * Describes a GraphQL query that requests learning statistics twice in one round trip, once for
 * baseTime and once for weeklyBaseTime, and exposes the reply as nested data classes.
 * GetStudyDataQueryAdapter writes the two time variables when the request is serialized, and
 * StudyDataAdapter turns the response into Data. Both request fields call learningStats, and the
 * aliases studyData and weeklyStudyData keep the two results apart. The first selection takes
 * totals, counts and an optional daily entry; the second takes only the weekly list.
 */
package app.graphql

import app.graphql.adapter.GetStudyDataQueryAdapter
import app.graphql.adapter.StudyDataAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * ID: 5f82b07693216f867d3c988a8826ba3fab75c0bb348764b8e3db2b041a6bff74
 */
class GetStudyDataQuery(
  val baseTime: String,
  val weeklyBaseTime: String
) : Query<GetStudyDataQuery.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun rootField() = operationRootField("Query")
  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // Both times are declared as the schema's Time scalar but are held here as plain Strings, so
    // their format is whatever the caller passes in.
    GetStudyDataQueryAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = StudyDataAdapter.obj()

  /**
   * Agrees with equals over both fields. For example, hashes 10 and 20 give 10 * 31 + 20 = 330.
   */
  override fun hashCode(): Int = baseTime.hashCode() * 31 + weeklyBaseTime.hashCode()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetStudyDataQuery) return false
    if (baseTime != other.baseTime) return false
    if (weeklyBaseTime != other.weeklyBaseTime) return false
    return true
  }

  override fun toString(): String = "GetStudyDataQuery(baseTime=${baseTime}, weeklyBaseTime=${weeklyBaseTime})"

  data class Data(
    val studyData: StudyData,
    val weeklyStudyData: WeeklyStudyData
  ) : Query.Data

  /**
   * Mirrors the studyData selection, where wordCount and questionCount are aliases for the word
   * and question fields. daily is null when the response carries none.
   */
  data class StudyData(
    val studiedTimeMs: Long,
    val streak: Int,
    val longestStreak: Int,
    val studiedDays: Int,
    val maxDailyStudiedWordCount: Int,
    val wordCount: WordCount,
    val questionCount: QuestionCount,
    val daily: Daily?
  )

  /**
   * WordCount and QuestionCount have the same shape but stay separate types, one for each aliased
   * selection.
   */
  data class WordCount(
    val total: Int,
    val remembered: Int
  )

  data class QuestionCount(
    val total: Int,
    val remembered: Int
  )

  data class Daily(
    val date: String,
    val wordCount: Int,
    val questionCount: Int,
    val studiedTimeMs: Long
  )

  /**
   * Only weekly is selected from the second learningStats call, so that call's other statistics
   * are not fetched.
   */
  data class WeeklyStudyData(
    val weekly: List<Weekly>
  )

  /**
   * Has the same fields as Daily but is its own type, used for each entry of the weekly list.
   */
  data class Weekly(
    val date: String,
    val wordCount: Int,
    val questionCount: Int,
    val studiedTimeMs: Long
  )
  /**
   * This companion object holds the operation metadata, while the outer class holds the query
   * data.
   */
  companion object {
    /**
     * The raw GraphQL document, with comments and white space removed.
     */
    const val OPERATION_DOCUMENT: String =
        "query GetStudyData(\$baseTime: Time!, \$weeklyBaseTime: Time!) { studyData: learningStats(baseTime: \$baseTime) { studiedTimeMs streak longestStreak studiedDays maxDailyStudiedWordCount wordCount: word { total remembered } questionCount: question { total remembered } daily { date wordCount questionCount studiedTimeMs } } weeklyStudyData: learningStats(baseTime: \$weeklyBaseTime) { weekly { date wordCount questionCount studiedTimeMs } } }"

    const val OPERATION_ID: String = "5f82b07693216f867d3c988a8826ba3fab75c0bb348764b8e3db2b041a6bff74"

    const val OPERATION_NAME: String = "GetStudyData"
  }
}
