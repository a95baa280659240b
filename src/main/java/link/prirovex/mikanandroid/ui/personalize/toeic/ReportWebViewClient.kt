/*
 * Routes navigation inside the TOEIC WebView. Links with the app's custom scheme and host
 * report_problems become a problem-report form URL that opens through a view intent. Web links
 * open in the platform's default app, and any other link stays in the WebView. When a page
 * finishes, it asks the page's script to pass the height of its element with id body to the
 * AndroidFunction bridge, then runs the caller's callback.
 */
package link.prirovex.mikanandroid.ui.personalize.toeic

import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import link.prirovex.mikanandroid.ui.audio.toUriOrEmpty

class ReportWebViewClient(
    private val registerEmail: String,
    private val activity: AppCompatActivity,
    private val onPageFinished: () -> Unit,
): WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        view.loadUrl("javascript:AndroidFunction.resize(document.getElementById('body').getBoundingClientRect().height)")
        onPageFinished()
        super.onPageFinished(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        return if (uri.scheme == "prirovex" && uri.host == "report_problems") {
            // A missing query parameter becomes an empty string, so a report URL is still built
            // and opened.
            val questionId = uri.getQueryParameter("id") ?: ""
            val bookName = uri.getQueryParameter("book_name") ?: ""
            val chapterName = uri.getQueryParameter("chapter_name") ?: ""
            val url = buildReportProblemUrl(
                registerEmail = registerEmail,
                bookName = bookName,
                chapterName = chapterName,
                questionUnitOrDisplayId = questionId,
            )
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, toUriOrEmpty(url))
            )
            true
        } else if (uri.scheme == "http" || uri.scheme == "https") {
            // httpあるいはhttpsだったら、プラットフォームの標準のアプリで開く
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, uri)
            )
            true
        } else {
            // Returning false lets the WebView load the URL itself.
            false
        }
    }
}
