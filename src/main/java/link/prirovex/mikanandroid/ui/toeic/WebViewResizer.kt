/*
 * Resizes a WebView to the content height that page script reports through a JavaScript bridge.
 */
package link.prirovex.mikanandroid.ui.toeic

import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity

class WebViewResizer(
        private val view: WebView,
        private val activity: AppCompatActivity
) {

    // Called from JavaScript with the content height; applied on the view's thread.
    @JavascriptInterface
    fun resize(height: Float) {
        // Bridge calls do not arrive on the UI thread, so the layout change is posted to the view.
        view.post { setHeight(height) }
    }

    private fun setHeight(height: Float) {
        // The height is scaled by density, so 200 at 2.5 gives 500 pixels.
        view.layoutParams = LinearLayout.LayoutParams(
                view.context.resources.displayMetrics.widthPixels,
                (height * activity.resources.displayMetrics.density).toInt()
        )
    }
}
