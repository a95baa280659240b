/*
 * Loads a user's learning statistics for a given moment through GetLearningStatsQuery and maps
 * them into LearningStats, with weekly and daily entries. Failures become a failed Result, and
 * GraphQL errors are logged first. isTodayLearned builds on that fetch by comparing the reported
 * daily date with the current date in Tokyo.
 */
package repository

import app.graphql.DateFormatter
import app.graphql.GetLearningStatsQuery
import app.home.model.DailyLearningStats
import app.home.model.LearningStats
import app.home.model.Question
import app.home.model.Word
import app.util.CrashReporter
import com.apollographql.apollo3.ApolloClient
import java.text.SimpleDateFormat
import java.time.ZonedDateTime
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DailyStudyRecordRepositoryImpl(private val apolloClient: ApolloClient) :
    DailyStudyRecordRepository {
    override suspend fun isTodayLearned(): Boolean {
        // Any fetch failure counts as not learned today.
        val nowDate = fetchDailyLearningStats().getOrNull() ?: return false
        // The date is taken in the Asia/Tokyo zone whatever the device zone is. For example, 23:30
        // UTC falls on the next calendar day in Tokyo, so that later date is the one compared.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN)
        sdf.timeZone = TimeZone.getTimeZone("Asia/Tokyo")
        val recentDate = sdf.format(Date())
        // This is a plain string comparison, so daily.date must use the same yyyy-MM-dd form. A
        // null daily entry gives false.
        return nowDate.daily?.date == recentDate
    }

    /**
     * The moment is turned into the query variable by DateFormatter.
     */
    override suspend fun fetchDailyLearningStats(localDateTime: ZonedDateTime): Result<LearningStats> {
        return runCatching {
            val response = apolloClient
                .query(
                    GetLearningStatsQuery(
                        DateFormatter.format(localDateTime),
                    ),
                )
                .execute()
            // A missing learningStats, not the presence of errors, is what sends control to the
            // error branch.
            response.data?.learningStats?.let { data ->
                LearningStats(
                    studiedTimeMs = data.studiedTimeMs,
                    longestStreak = data.longestStreak,
                    streak = data.streak,
                    studiedDays = data.studiedDays,
                    maxDailyStudiedWordCount = data.maxDailyStudiedWordCount,
                    word = Word(
                        studiedCount = data.word.remembered,
                        totalCount = data.word.total,
                    ),
                    question = Question(
                        studiedCount = data.question.remembered,
                        totalCount = data.question.total,
                    ),
                    weekly = data.weekly.map { weekly ->
                        DailyLearningStats(
                            weekly.wordCount,
                            weekly.questionCount,
                            weekly.date,
                            weekly.studiedTimeMs,
                        )
                    },
                    daily = data.daily?.let { daily ->
                        DailyLearningStats(
                            daily.wordCount,
                            daily.questionCount,
                            daily.date,
                            daily.studiedTimeMs,
                        )
                    },
                )
            }
                ?: if (response.hasErrors()) {
                    // Each error message is logged before the first one is thrown as the failure.
                    response.errors?.forEach { CrashReporter.instance.log(it.message) }
                    throw Exception(response.errors?.firstOrNull()?.message)
                } else {
                    throw Exception("failed")
                }
        }
    }
}
