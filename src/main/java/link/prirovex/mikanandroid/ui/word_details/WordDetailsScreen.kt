package link.prirovex.mikanandroid.ui.word_details

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Scaffold
import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import kotlin.jvm.internal.Ref
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.util.UlidValidator
import webview.appendAppUserAgent

@Composable
fun WordDetailsScreen() {
    val context = LocalContext.current
    // Only a WordDetailsActivity host is supported; under any other context nothing is composed.
    val activity = context as? WordDetailsActivity ?: return
    // Scoping the view model to the activity gives every caller in that activity one shared
    // instance and state.
    val viewModel: WordDetailsViewModel = hiltViewModel(activity)
    WordDetailsContent(
        uiState = viewModel.state,
        navBackClick = { activity.finish() },
        retryButtonClick = { viewModel.fetch(isRetry = true) },
        lastBackKeyPressed = { activity.finish() },
    )
}

@Composable
fun WordDetailsContent(
    uiState: WordDetailsUiState,
    navBackClick: () -> Unit,
    retryButtonClick: () -> Unit,
    lastBackKeyPressed: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                navigationIcon = {
                    IconButton(onClick = navBackClick, content = ToolbarLambdas.iconLambda)
                },
                title = ToolbarLambdas.titleLambda,
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = AppTheme.colors.primary,
            )
        },
    ) {
        // ERROR shows a retry screen, WEBLIO shows Weblio only when allowed, and every other state
        // shows the explanation.
        when (uiState.errorType) {
            WeblioLookupState.ERROR -> {
                RetryErrorContentEntry(
                    onClick = retryButtonClick,
                )
            }

            WeblioLookupState.WEBLIO -> {
                if (uiState.uiData.shouldShowWeblio) {
                    WeblioWebView(
                        url = uiState.weblioUrl,
                        onLastBackKeyPressed = lastBackKeyPressed,
                    )
                } else {
                    WordDetailsRoute()
                }
            }

            else -> {
                WeblioWebView(
                    explanationHtml = uiState.explanationHtml,
                    url = uiState.satsumaUrl ?: uiState.weblioUrl,
                    onLastBackKeyPressed = lastBackKeyPressed,
                    wordId = uiState.uiData.wordId.orEmpty(),
                    word = uiState.uiData.word,
                )
            }
        }
    }
}

@Composable
fun WeblioWebView(
    explanationHtml: String? = null,
    url: String? = null,
    onLastBackKeyPressed: () -> Unit,
    wordId: String = "",
    word: String = "",
) {
    val context = LocalContext.current
    // Holds the WebView made in factory and refreshed in update, so the back handler can reach the
    // live instance.
    val webView = Ref.ObjectRef<WebView>()
    AndroidView(
        factory = {
            WebView(it).apply {
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
                        // Only the exact weblio link URL is intercepted; every other URL returns
                        // false and loads inside this WebView.
                        if (request?.url?.toString() == context.getString(R.string.weblio_link_url)) {
                            // Falls back to the raw wordId when normalizeId returns null, so the
                            // search URL is always built.
                            val normalizedWordId = UlidValidator.normalizeId(wordId) ?: wordId
                            val weblioUrl = context.getString(
                                R.string.weblio_search_url,
                                Uri.encode(word),
                                Uri.encode(normalizedWordId),
                            )

                            // NEW_TASK is added because the context may not be an activity, and
                            // starting from a non-activity context needs it.
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(weblioUrl))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                            // Returning true stops the WebView from loading the link itself after
                            // handing it to the external viewer.
                            return true
                        }
                        return false
                    }
                }

                with(settings) {
                    javaScriptEnabled = true
                }
                // Applied here and again in update, so the user agent is set before the first
                // load.
                appendAppUserAgent()
                webView.element = this
            }
        },
        modifier = Modifier.fillMaxWidth().fillMaxHeight(),
        update = {
            it.appendAppUserAgent()
            when {
                // Inline HTML wins over url; a non-null explanationHtml means url is never loaded.
                explanationHtml != null -> {
                    // The asset base URL lets relative references in the HTML resolve against
                    // bundled assets.
                    it.loadDataWithBaseURL(
                        "file:///android_asset/",
                        explanationHtml,
                        "text/html",
                        "utf-8",
                        null,
                    )
                }

                url != null -> {
                    it.loadUrl(url)
                }
            }
            webView.element = it
        },
    )

    // Back steps through WebView history first and only leaves the screen once history is empty.
    BackHandler(enabled = true) {
        val jsWebView = webView.element
        if (jsWebView != null && jsWebView.canGoBack()) {
            jsWebView.goBack()
        } else {
            onLastBackKeyPressed()
        }
    }
}
