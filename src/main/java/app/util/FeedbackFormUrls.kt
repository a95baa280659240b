/*
 * Builds prefilled report-form addresses from what is being reported. One method fills the
 * placeholders of a format template, and the other appends named query parameters to a base
 * address.
 */
package app.util

import android.net.Uri

/** Written from its callers: the addresses of the report forms, filled in with what is reported and where. */
object FeedbackFormUrls {
    private const val BOOK_REPORT_FORM =
        "https://docs.google.com/forms/d/e/FORM_ID/viewform?usp=pp_url&entry.1=%s&entry.2=%s&entry.3=%s"
    private const val QUESTION_REPORT_FORM = "https://docs.google.com/forms/d/e/question-report/viewform?usp=pp_url"

    /**
     * Email and book name are percent-encoded before they are substituted, and the page number
     * goes in as its decimal digits.
     */
    fun buildBookReportUrl(email: String, bookName: String, page: Int): String =
        BOOK_REPORT_FORM.format(Uri.encode(email), Uri.encode(bookName), page)

    /**
     * The Uri builder encodes each value, so spaces or ampersands in names cannot break the query.
     */
    fun buildQuestionReportUrl(uid: String, booksName: String, chapterName: String, questionUnit: String): String =
        Uri.parse(QUESTION_REPORT_FORM).buildUpon()
            .appendQueryParameter("uid", uid)
            .appendQueryParameter("book", booksName)
            .appendQueryParameter("chapter", chapterName)
            .appendQueryParameter("question", questionUnit)
            .build().toString()
}
