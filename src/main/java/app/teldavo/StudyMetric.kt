/*
 * Wraps study figures as day totals, counts with a change since yesterday (default 0), or
 * durations.
 */
package app.teldavo

import kotlin.time.Duration

sealed interface StudyMetric {
    data class Days(val days: Int) : StudyMetric
    data class Count(val count: Int, val diffFromYesterday: Int = 0) : StudyMetric
    data class ElapsedTime(val elapsedTime: Duration) : StudyMetric
}
