package app.util

import android.net.Uri

/** Written from its callers: the address of the question-report form, filled in with the question's place. */
object FeedbackFormUrls {
    private const val QUESTION_REPORT_FORM = "https://docs.google.com/forms/d/e/question-report/viewform?usp=pp_url"

    fun buildQuestionReportUrl(uid: String, booksName: String, chapterName: String, questionUnit: String): String =
        Uri.parse(QUESTION_REPORT_FORM).buildUpon()
            .appendQueryParameter("uid", uid)
            .appendQueryParameter("book", booksName)
            .appendQueryParameter("chapter", chapterName)
            .appendQueryParameter("question", questionUnit)
            .build().toString()
}
