/*
 * Shows a web quiz page in a WebView once a login token is available. onCreate inflates the
 * layout, observes the view model's uiState and asks for a token. An error state closes the screen
 * with a toast. Otherwise handleUiState picks the URL for the build environment, and setupWebView
 * stores the token as a cookie and configures the WebView before the page loads. The back and
 * forward buttons move through the WebView history and are re-tinted after each finished load.
 * Leaving the screen takes two back presses within 2000 ms, tracked by exitPending.
 */
package link.mikan.mikanandroid.ui.quiz

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import app.databinding.WebViewBinding
import app.util.BuildEnvironment
import app.util.Logger
import link.prirovex.mikanandroid.BuildConfig
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.StringIds
import link.prirovex.mikanandroid.ui.quiz.QuizWebViewModel

class QuizWebActivity: Hilt_QuizWebActivity() {
    private val viewModel: QuizWebViewModel by viewModels()

    /**
     * True only in the 2000 ms after a first back press; onBackPressed sets it and a delayed
     * main-thread callback clears it.
     */
    private var exitPending: Boolean = false
    /**
     * Assigned in onCreate, so setupWebView, the button handlers and onDestroy all depend on
     * onCreate having run first.
     */
    private lateinit var binding: WebViewBinding

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun setupWebView(token: String, url: String) {
        val cookieManager: CookieManager = CookieManager.getInstance()

        cookieManager.setAcceptThirdPartyCookies(binding.webView, true)
        cookieManager.setCookie(url, "token=${token};")
        cookieManager.flush()

        binding.webView.webViewClient = CookieWebViewClient()
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Runs only when progress reaches 100, when the history already holds the new
                // page, so canGoBack and canGoForward give the current answers.
                if (newProgress == 100) {
                    // 戻るボタンと進むボタンのstateを制御する
                    binding.backButton.imageTintList = if (view?.canGoBack() == true)
                        ColorStateList.valueOf(ContextCompat.getColor(this@QuizWebActivity, StringIds.enabledTint))
                    else
                        ColorStateList.valueOf(ContextCompat.getColor(this@QuizWebActivity, StringIds.disabledTint))
                    binding.closeButton.imageTintList = if (view?.canGoForward() == true)
                        ColorStateList.valueOf(ContextCompat.getColor(this@QuizWebActivity, StringIds.enabledTint))
                    else
                        ColorStateList.valueOf(ContextCompat.getColor(this@QuizWebActivity, StringIds.disabledTint))
                }
            }

            // Grants every requested resource only when scheme, host and port all match the quiz
            // URL; for example, the same host on a different port is denied. A null request
            // returns without granting or denying.
            override fun onPermissionRequest(request: PermissionRequest?) {
                if (request == null) return
                val quizUri = Uri.parse(url)
                val origin = request.origin
                if (origin != null &&
                    origin.scheme.equals(quizUri.scheme, ignoreCase = true) &&
                    origin.host.equals(quizUri.host, ignoreCase = true) &&
                    origin.port == quizUri.port
                ) {
                    request.grant(request.resources)
                } else {
                    request.deny()
                }
            }
        }
        binding.webView.settings?.javaScriptEnabled = true
        binding.webView.settings?.domStorageEnabled = true
        // Appends an app marker to the existing user agent string instead of replacing it.
        binding.webView.settings?.userAgentString = "${binding.webView.settings?.userAgentString} quizapp-android/7.21.0"
        binding.webView.settings?.setSupportZoom(false)

        binding.backButton.setOnClickListener {
            onBackButtonClicked(it)
        }
        binding.closeButton.setOnClickListener {
            onForwardButtonClicked(it)
        }
    }

    /**
     * Does nothing when there is no earlier page in the WebView history.
     */
    private fun onBackButtonClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        }
    }

    private fun onForwardButtonClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        if (binding.webView.canGoForward()) {
            binding.webView.goForward()
        }
    }

    private fun resetExitPending() {
        exitPending = false
    }

    /**
     * The error branch finishes the activity and shows the toast through applicationContext.
     * Otherwise PRD and a null environment use the production URL, and DEV and STG use the
     * development URL.
     */
    private fun handleUiState(state: QuizWebViewModel.UiState) {
        if (state.isError) {
            finish()
            Toast.makeText(applicationContext, getString(ResourceIds.tokenErrorMessage), Toast.LENGTH_SHORT).show()
        } else {
            val url: String = when (BuildConfig.BUILD_ENV) {
                BuildEnvironment.PRD -> getString(ResourceIds.quizUrlProduction)
                BuildEnvironment.DEV, BuildEnvironment.STG -> getString(ResourceIds.quizUrlDevelopment)
                null -> getString(ResourceIds.quizUrlProduction)
            }
            setupWebView(state.token, url)
            binding.webView.loadUrl(url)
        }
    }

    /**
     * The first press sets exitPending, shows a hint and schedules the reset; only a second press
     * before the reset reaches super.onBackPressed.
     */
    override fun onBackPressed() {
        if (exitPending) {
            super.onBackPressed()
        } else {
            exitPending = true
            Toast.makeText(this, getString(ResourceIds.pressBackAgainMessage), Toast.LENGTH_SHORT).show()
            Handler(Looper.getMainLooper()).postDelayed({
                resetExitPending()
            }, 2000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Every emission runs handleUiState, so each successful state sets up the WebView again
        // and reloads the page.
        viewModel.uiState.observe(this) { state ->
            handleUiState(state)
        }
        viewModel.generateToken()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.webView.destroy()
    }

    class CookieWebViewClient : WebViewClient() {
        override fun onPageFinished(
            view: WebView?,
            url: String?,
        ) {
            super.onPageFinished(view, url)
            url?.let {
                // The cookie header, such as "a=1; b=2", is split on ";"; later names may keep a
                // leading space, and a null result logs nothing.
                val cookies = CookieManager.getInstance().getCookie(it)?.split(";").orEmpty()
                cookies.forEach { cookie ->
                    // Only the cookie name is logged so that values like the auth token stay out of the logs
                    Logger.d(cookie.substringBefore("="))
                }
            }
        }
    }
}
