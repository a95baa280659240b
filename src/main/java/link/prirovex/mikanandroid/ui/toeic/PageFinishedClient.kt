/*
 * Notifies the page's JavaScript bridge and then the Compose caller when a WebView page finishes
 * loading.
 */
package link.prirovex.mikanandroid.ui.toeic

import android.webkit.WebView
import android.webkit.WebViewClient

class PageFinishedClient(private val onLoad: () -> Unit) :
    WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        // Reports the rendered body height to the JavaScript interface.
        view.loadUrl("javascript:AndroidFunction.resize(document.getElementById('body').getBoundingClientRect().height)")
        // If the html has no element with id body, the script fails and no height is reported, yet
        // onLoad still runs.
        onLoad()
        super.onPageFinished(view, url)
    }
}
