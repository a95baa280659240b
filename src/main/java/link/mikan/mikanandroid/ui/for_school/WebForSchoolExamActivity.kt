package link.mikan.mikanandroid.ui.for_school

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.viewModels
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.ui.for_school.ForSchoolHiltActivity

/**
 * 学校向けテストのページ. Written from its glue (ForSchoolHiltActivity, WebForSchoolExamInjector, the
 * activity_web_for_school_exam layout that DataBinderMapperImpl names) and its view model: a token is asked
 * for, handed to the exam site as a cookie and the site is opened; a failed request closes the screen with a
 * message, as the quiz page beside it does.
 */
class WebForSchoolExamActivity : ForSchoolHiltActivity() {
    private val viewModel: WebForSchoolExamViewModel by viewModels()
    lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_for_school_exam)
        webView = findViewById(R.id.web_view)
        viewModel.uiState.observe(this) { state ->
            if (state.isError) {
                Toast.makeText(applicationContext, R.string.for_school_exam_token_error, Toast.LENGTH_SHORT).show()
                finish()
            } else {
                val url = getString(R.string.for_school_exam_url)
                CookieManager.getInstance().setCookie(url, "token=${state.token};")
                webView.settings.javaScriptEnabled = true
                webView.settings.domStorageEnabled = true
                webView.webViewClient = WebViewClient()
                webView.loadUrl(url)
            }
        }
        viewModel.generateToken()
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
    }
}
