/*
 * Defines an Apollo GraphQL query that asks the server for learning statistics relative to a base
 * time, and the typed classes its answer is parsed into. The single baseTime string is written as
 * the $baseTime variable by the input adapter, and then either the document or its id is sent.
 * GetLearningStatsDataAdapter turns the returned JSON into Data holding one LearningStats.
 * LearningStats carries totals and streaks, word and question counts, an optional daily entry and
 * a list of weekly entries. Every class compares and hashes field by field, so equal inputs or
 * equal results can stand in for each other.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.GetLearningStatsBaseTimeInputAdapter
import app.graphql.adapter.GetLearningStatsDataAdapter
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

class GetLearningStatsQuery(
    val baseTime: String
) : Query<GetLearningStatsQuery.Data> {
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // The document declares $baseTime with the custom scalar type Time!, while this class holds it
    // as a String. Writing it is left to the input adapter, which also receives
    // customScalarAdapters.
    GetLearningStatsBaseTimeInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  /**
   * Responses are parsed by GetLearningStatsDataAdapter; the false flag passed to obj is kept
   * identical across these operations.
   */
  override fun adapter(): Adapter<Data> = GetLearningStatsDataAdapter.obj(false)

  /**
   * This id identifies the exact text returned by document(), so the two have to be changed
   * together.
   */
  override fun id(): String = "794f206a7416f46dc5988adb3637dd0b3f7673434c71867dfcc7e5d6db2c44be"

  override fun document(): String = Companion.document()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetLearningStatsQuery) return false

    if (baseTime != other.baseTime) return false

    return true
  }

  override fun hashCode(): Int {
     var result = baseTime.hashCode()
    return result
  }

  override fun rootField() = operationRootField("Query")
  /**
   * The name matches the operation name inside document(), getLearningStats with a lower-case g,
   * not the class name.
   */
  override fun name(): String = "getLearningStats"

  override fun toString(): String = "GetLearningStatsQuery(baseTime=$baseTime)"

  companion object {
    /**
     * Field order and names here must match what GetLearningStatsDataAdapter reads; daily is selected as
     * one object while weekly is a list.
     */
    fun document(): String = "query getLearningStats(${'$'}baseTime: Time!) { learningStats(baseTime: ${'$'}baseTime) { studiedTimeMs streak longestStreak studiedDays maxDailyStudiedWordCount word { total remembered } question { total remembered } daily { date wordCount questionCount studiedTimeMs } weekly { date wordCount questionCount studiedTimeMs } } }"
  }

  class Data(
    val learningStats: LearningStats
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false

      if (learningStats != other.learningStats) return false

      return true
    }

    override fun hashCode(): Int {
       var result = learningStats.hashCode()
      return result
    }

    override fun toString(): String = "Data(learningStats=$learningStats)"
  }

  /**
   * studiedTimeMs is a Long, while every counter is an Int. daily is nullable, and weekly is a
   * non-null list that can still be empty.
   */
  class LearningStats(
    val studiedTimeMs: Long,
    val streak: Int,
    val longestStreak: Int,
    val studiedDays: Int,
    val maxDailyStudiedWordCount: Int,
    val word: Word,
    val question: Question,
    val daily: Daily?,
    val weekly: List<Weekly>
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is LearningStats) return false

      if (studiedTimeMs != other.studiedTimeMs) return false
      if (streak != other.streak) return false
      if (longestStreak != other.longestStreak) return false
      if (studiedDays != other.studiedDays) return false
      if (maxDailyStudiedWordCount != other.maxDailyStudiedWordCount) return false
      if (word != other.word) return false
      if (question != other.question) return false
      if (daily != other.daily) return false
      if (weekly != other.weekly) return false

      return true
    }

    /**
     * Fields are combined in declaration order as result = 31 * result + next, and a null daily
     * adds 0. A Long such as studiedTimeMs hashes by folding its high 32 bits into the low ones,
     * so 5000L hashes to 5000.
     */
    override fun hashCode(): Int {
       var result = studiedTimeMs.hashCode()
      result = 31 * result + streak.hashCode()
      result = 31 * result + longestStreak.hashCode()
      result = 31 * result + studiedDays.hashCode()
      result = 31 * result + maxDailyStudiedWordCount.hashCode()
      result = 31 * result + word.hashCode()
      result = 31 * result + question.hashCode()
      result = 31 * result + (daily?.hashCode() ?: 0)
      result = 31 * result + weekly.hashCode()
      return result
    }

    override fun toString(): String = "LearningStats(studiedTimeMs=$studiedTimeMs, streak=$streak, longestStreak=$longestStreak, studiedDays=$studiedDays, maxDailyStudiedWordCount=$maxDailyStudiedWordCount, word=$word, question=$question, daily=$daily, weekly=$weekly)"
  }

  class Word(
    val total: Int,
    val remembered: Int
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Word) return false

      if (total != other.total) return false
      if (remembered != other.remembered) return false

      return true
    }

    /**
     * With total=10 and remembered=4 this yields 31*10 + 4 = 314, because an Int hashes to its own
     * value.
     */
    override fun hashCode(): Int {
       var result = total.hashCode()
      result = 31 * result + remembered.hashCode()
      return result
    }

    override fun toString(): String = "Word(total=$total, remembered=$remembered)"
  }

  /**
   * Question has the same two fields as Word but is a separate type, so the equals checks keep a
   * Word and a Question with the same numbers unequal.
   */
  class Question(
    val total: Int,
    val remembered: Int
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Question) return false

      if (total != other.total) return false
      if (remembered != other.remembered) return false

      return true
    }

    override fun hashCode(): Int {
       var result = total.hashCode()
      result = 31 * result + remembered.hashCode()
      return result
    }

    override fun toString(): String = "Question(total=$total, remembered=$remembered)"
  }

  class Daily(
    val date: String,
    val wordCount: Int,
    val questionCount: Int,
    val studiedTimeMs: Long
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Daily) return false

      if (date != other.date) return false
      if (wordCount != other.wordCount) return false
      if (questionCount != other.questionCount) return false
      if (studiedTimeMs != other.studiedTimeMs) return false

      return true
    }

    override fun hashCode(): Int {
       var result = date.hashCode()
      result = 31 * result + wordCount.hashCode()
      result = 31 * result + questionCount.hashCode()
      result = 31 * result + studiedTimeMs.hashCode()
      return result
    }

    override fun toString(): String = "Daily(date=$date, wordCount=$wordCount, questionCount=$questionCount, studiedTimeMs=$studiedTimeMs)"
  }

  /**
   * Weekly has the same shape as Daily but is its own class, so a Weekly is never equal to a
   * Daily. List equality in LearningStats compares weekly entries element by element, in order.
   */
  class Weekly(
    val date: String,
    val wordCount: Int,
    val questionCount: Int,
    val studiedTimeMs: Long
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Weekly) return false

      if (date != other.date) return false
      if (wordCount != other.wordCount) return false
      if (questionCount != other.questionCount) return false
      if (studiedTimeMs != other.studiedTimeMs) return false

      return true
    }

    override fun hashCode(): Int {
       var result = date.hashCode()
      result = 31 * result + wordCount.hashCode()
      result = 31 * result + questionCount.hashCode()
      result = 31 * result + studiedTimeMs.hashCode()
      return result
    }

    override fun toString(): String = "Weekly(date=$date, wordCount=$wordCount, questionCount=$questionCount, studiedTimeMs=$studiedTimeMs)"
  }
}
