/*
 * Keeps a per-month page total in RemoteService. The current year-month key is stored in
 * sessionToken, and the count is read from statusCode and written with setRetryCount.
 */
package app.books

import java.time.LocalDateTime
import java.time.format.DateTimeFormatterBuilder
import java.time.format.SignStyle
import java.time.temporal.ChronoField
import remote.RemoteService

/**
 * RemoteServiceを使って、数字を記録する
 */
class ReadingRecorderImpl(
    private val repository: RemoteService
) : ReadingRecorder {
    /**
     * Formats the year, a hyphen and a two-digit month; years wider than four digits get a leading
     * plus sign.
     */
    private val dateFormatter = DateTimeFormatterBuilder().apply {
        appendValue(ChronoField.YEAR, 4, 10, SignStyle.EXCEEDS_PAD)
        appendLiteral('-')
        appendValue(ChronoField.MONTH_OF_YEAR, 2)
    }.toFormatter()

    override fun addPages(pageCount: Int) {
        val previousMonth = repository.sessionToken
        val today = LocalDateTime.now().format(dateFormatter)

        // In the same month, 15 stored plus 3 gives 18; a different or absent key restarts the
        // total at pageCount.
        if (previousMonth == today) {
            // 同月の場合は加算
            val previousPage = repository.statusCode
            repository.setRetryCount(previousPage + pageCount)
        } else {
            // 月が変わったら初期化
            repository.setSessionToken(today)
            repository.setRetryCount(pageCount)
        }
    }

}
