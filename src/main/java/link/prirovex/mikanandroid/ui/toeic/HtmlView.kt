/*
 * Wraps an Android WebView and a label text view as Compose composables through AndroidView. The
 * WebView is built once with JavaScript on, caching off, a transparent background and no
 * scrollbars. It gets a PageFinishedClient and has a WebViewResizer exposed to page scripts as
 * AndroidFunction. Each update reloads the given html into it. The text composable parses its
 * string as legacy-mode HTML and applies size, colour resource, style and an optional three-line
 * ellipsis.
 */
package link.prirovex.mikanandroid.ui.toeic

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import link.prirovex.mikanandroid.StringIds
import widget.LabelTextView

@Composable
fun HtmlView(
    modifier: Modifier = Modifier,
    html: String,
    onLoad: () -> Unit = ::noOp
) {
    // Without an AppCompatActivity nothing is composed, since the JavaScript bridge needs it.
    val activity = LocalContext.current as? AppCompatActivity ?: return

    // The factory runs once per view, so the onLoad value at creation is the one kept, while
    // update runs again when html changes and reloads the whole page.
    AndroidView(
        modifier = modifier,
        factory = { context -> createWebView(activity, onLoad, context) },
        update = { view -> loadHtml(html, webView = view) }
    )
}

private fun noOp() {}

private fun createWebView(
    activity: AppCompatActivity,
    onLoad: () -> Unit,
    context: Context
): WebView {
    return WebView(context).apply {
        // Clearing the cache and using LOAD_NO_CACHE makes each load skip cached content.
        clearCache(true)
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never starts.
        setOnLongClickListener { true }
        setBackgroundColor(Color.TRANSPARENT)
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false

        webViewClient = PageFinishedClient(onLoad)
        // The name AndroidFunction must match the object the script in PageFinishedClient calls
        // resize on.
        addJavascriptInterface(WebViewResizer(this, activity), "AndroidFunction")
    }
}

private fun loadHtml(html: String, webView: WebView) {
    // The asset base URL lets relative paths in html resolve to files bundled in the app's assets.
    webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null)
}

@Composable
fun ShowText(
    modifier: Modifier = Modifier,
    text: String,
    textSize: Int = -1,
    color: Int = StringIds.stringD,
    style: Int = Typeface.BOLD,
    ellipsize: Boolean = false
) {
    AndroidView(
        modifier = modifier,
        factory = { context -> createTextView(context) },
        update = { textView -> bindText(text, textSize, color, style, ellipsize, textView) }
    )
}

private fun createTextView(context: Context): LabelTextView = LabelTextView(context)

private fun bindText(
    text: String,
    textSize: Int,
    color: Int,
    style: Int,
    ellipsize: Boolean,
    textView: LabelTextView
) {
    textView.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
    textView.textSize = textSize.toFloat()
    // color is treated as a colour resource id and resolved through the view's context.
    textView.setTextColor(ContextCompat.getColor(textView.context, color))
    // A null typeface keeps the default family and applies only the style flags.
    textView.setTypeface(null, style)

    if (ellipsize) {
        textView.maxLines = 3
        textView.ellipsize = TextUtils.TruncateAt.END
    }
}
