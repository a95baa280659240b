package app.util

import android.net.Uri

/** 問題報告フォーム（Googleフォーム）のURL。報告者・教材・ページを記入済みにして開く。 */
object FeedbackFormUrls {
    private const val BOOK_REPORT_FORM =
        "https://docs.google.com/forms/d/e/FORM_ID/viewform?usp=pp_url&entry.1=%s&entry.2=%s&entry.3=%s"

    fun buildBookReportUrl(email: String, bookName: String, page: Int): String =
        BOOK_REPORT_FORM.format(Uri.encode(email), Uri.encode(bookName), page)
}
