package app.util

import java.net.URLEncoder

/**
 * The question report form: its address with the reporter's email, the book, the chapter and the
 * question (unit or display id) filled in, as the report buttons of the practice screens open it.
 */
object FeedbackFormUrls {
    private const val QUESTION_REPORT_FORM = "https://docs.google.com/forms/d/e/FORM_ID/viewform?usp=pp_url"

    fun buildQuestionReportUrl(email: String, bookName: String, chapterName: String, section: String): String =
        QUESTION_REPORT_FORM + listOf(email, bookName, chapterName, section)
            .withIndex().joinToString("") { (i, v) -> "&entry.$i=" + URLEncoder.encode(v, "UTF-8") }
}
