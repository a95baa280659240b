/*
 * Holds Compose wrappers around Android views. One renders TOEIC HTML in a transparent WebView
 * with JavaScript on, whose links go through ReportWebViewClient. The other renders HTML-formatted
 * text in a styled label. Each view is built once in its factory, and every update reapplies the
 * content.
 */
package link.prirovex.mikanandroid.ui.personalize.toeic

import android.graphics.Color.TRANSPARENT
import android.graphics.Typeface
import android.text.TextUtils
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import link.prirovex.mikanandroid.StringIds
import link.prirovex.mikanandroid.ui.toeic.WebViewResizer
import app.util.FeedbackFormUrls
import widget.LabelTextView as StyledTextView

@Composable
fun showToeicHtml(modifier: Modifier = Modifier, html: String, registerEmail: String, questionChoiceId: String? = null, onPageFinished: () -> Unit = {}) {
    val currentContext = LocalContext.current
    val parentActivity =
        currentContext as? AppCompatActivity ?: return // 親がAppCompatActivityでない場合は何も描画しない

    AndroidView(
        factory = { context ->
            WebView(context).apply {
                // Clearing the cache and using LOAD_NO_CACHE stop the WebView cache from serving
                // resources the HTML references.
                clearCache(true)
                this.settings.javaScriptEnabled = true
                this.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                // Returning true consumes long presses, so the WebView's own long-press handling
                // does not run.
                this.setOnLongClickListener { return@setOnLongClickListener true }
                this.setBackgroundColor(TRANSPARENT)
                this.isVerticalScrollBarEnabled = false
                this.isHorizontalScrollBarEnabled = false
                this.webViewClient = ReportWebViewClient(
                    registerEmail = registerEmail,
                    activity = parentActivity,
                    onPageFinished = onPageFinished,
                )
                // This name must match the AndroidFunction object that ReportWebViewClient's
                // page-finished script calls.
                this.addJavascriptInterface(WebViewResizer(this, parentActivity), "AndroidFunction")
            }
        },
        modifier = modifier,
        update = {
            loadHtmlData(questionChoiceId = questionChoiceId, html = html, webView = it)
        }
    )
}

/**
 * With a question choice id, the base URL is a web origin carrying that id in its query, so
 * relative URLs in the HTML resolve against it. Without one, relative URLs resolve against the
 * bundled assets.
 */
private fun loadHtmlData(questionChoiceId: String?, html: String, webView: WebView) {
    webView.loadDataWithBaseURL(
        if (questionChoiceId != null) "https://prirovex.link?question_choice_id=${questionChoiceId}" else "file:///android_asset/",
        html,
        "text/html",
        "utf-8",
        null,
    )
}

@Composable
fun showStyledText(
    modifier: Modifier = Modifier,
    text: String,
    textSize: Int = -1,
    @ColorRes colorId: Int = StringIds.stringD,
    typeface: Int = Typeface.BOLD,
    truncate: Boolean = false,
) {
    // Each update parses the text as legacy-mode HTML and reapplies its size, colour and typeface.
    AndroidView(
        factory = { context ->
            StyledTextView(context)
        },
        modifier = modifier,
        update = { textView ->
            textView.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
            textView.textSize = textSize.toFloat()
            textView.setTextColor(ContextCompat.getColor(textView.context, colorId))
            textView.setTypeface(null, typeface)
            if (truncate) {
                textView.maxLines = 3
                textView.ellipsize = TextUtils.TruncateAt.END
            }
        }
    )
}

/**
 * Passes the registered email to the form as its uid, and the question unit or display id as its
 * question unit.
 */
fun buildReportProblemUrl(registerEmail: String, bookName: String, chapterName: String, questionUnitOrDisplayId: String): String {
    return FeedbackFormUrls.buildQuestionReportUrl(
        uid = registerEmail,
        booksName = bookName,
        chapterName = chapterName,
        questionUnit = questionUnitOrDisplayId,
    )
}
