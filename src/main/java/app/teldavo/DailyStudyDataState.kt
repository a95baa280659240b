/*
 * One day's study record: date, weekday text and studied word count.
 */
package app.teldavo

data class DailyStudyDataState(val date: String, val dayOfWeek: String, val studiedWordCount: Int)
