/*
 * Renders the word-details screen inside a scaffold with a top bar, choosing its body from the
 * view model's lookup state: a retry view on error, a prompt card with an opt-in switch, or a
 * WebView showing either inline explanation HTML or a remote page. WordDetailsScreen and
 * WordDetailsRoute both fetch the same activity-scoped WordDetailsViewModel and feed it into the
 * two WordDetailsContent overloads, which hold no view-model reference and only receive values and
 * callbacks. WeblioWebView keeps its WebView in a holder so the back handler can walk page history
 * before closing the activity, and it hands one specific link off to an external app as a search.
 */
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
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import kotlin.jvm.internal.Ref
import link.mikan.mikanandroid.ui.word_details.ButtonLabelLambdas
import link.mikan.mikanandroid.ui.word_details.ToolbarLambdas
import link.mikan.mikanandroid.ui.word_details.WordDetailsActivity
import link.mikan.mikanandroid.ui.word_details.WordDetailsViewModel
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.util.UlidValidator
import app.util2.appendAppUserAgent

@Composable
fun WordDetailsScreen() {
    val context = LocalContext.current
    // Outside a WordDetailsActivity the cast yields null and the screen returns without drawing
    // anything.
    val activity = context as? WordDetailsActivity ?: return
    // Passing the activity as the owner scopes the view model to it, so WordDetailsRoute, which
    // asks with the same activity, receives the same instance and state.
    val viewModel: WordDetailsViewModel = hiltViewModel(activity)
    // Both the toolbar's back arrow and a back press with no WebView history left finish the
    // activity; retry asks the view model to load again with skipUiDataUpdate set.
    WordDetailsContent(
        uiState = viewModel.state,
        navBackClick = { activity.finish() },
        retryButtonClick = { viewModel.load(skipUiDataUpdate = true) },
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
        // Only ERROR and WEBLIO are handled explicitly; NONE, the default, and any other value
        // fall through to the WebView branch.
        when (uiState.errorType) {
            WeblioLookupState.ERROR -> {
                RetryErrorContentEntry(
                    retryButtonClick = retryButtonClick,
                )
            }

            WeblioLookupState.WEBLIO -> {
                // With the stored preference on, the lookup page opens straight away; otherwise
                // the prompt with the switch and button is shown instead.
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
                // The URL prefers satsumaUrl over weblioUrl, and WeblioWebView in turn prefers
                // explanationHtml over any URL; a null wordId becomes an empty string.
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
    // A plain holder rather than Compose state: the factory and update fill it so BackHandler can
    // reach the view, and writing it never triggers recomposition.
    val webView = Ref.ObjectRef<WebView>()
    // The content last handed to the WebView, so a recomposition with the same content keeps the
    // current page and history.
    val loadedContent = remember { Ref.ObjectRef<Pair<String?, String?>>() }
    AndroidView(
        factory = {
            WebView(it).apply {
                // Only a request whose URL exactly matches weblio_link_url is intercepted; every
                // other link, and a null request, loads inside the WebView because false is
                // returned.
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
                        if (request?.url?.toString() == context.getString(R.string.weblio_link_url)) {
                            // A null from normalizeId falls back to the raw wordId, and both word
                            // and id are URL-encoded before being formatted into the
                            // weblio_search_url template, so spaces or ampersands in the word
                            // cannot break the query.
                            val normalizedWordId = UlidValidator.normalizeId(wordId) ?: wordId
                            val weblioUrl = context.getString(
                                R.string.weblio_search_url,
                                Uri.encode(word),
                                Uri.encode(normalizedWordId),
                            )

                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context
                            // is not an Activity; returning true stops the WebView from loading
                            // the intercepted URL itself.
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(weblioUrl))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                            return true
                        }
                        return false
                    }
                }

                with(settings) {
                    // JavaScript is turned on for every page loaded here, including the inline
                    // explanation HTML.
                    javaScriptEnabled = true
                }
                appendAppUserAgent()
                webView.element = this
            }
        },
        modifier = Modifier.fillMaxWidth().fillMaxHeight(),
        update = {
            it.appendAppUserAgent()
            val content = explanationHtml to url
            if (loadedContent.element != content) when {
                // Content is reloaded only when the html-url pair differs from the last one
                // loaded; inline HTML wins over the URL, and if both are null nothing is loaded
                // but the null pair is still recorded.
                explanationHtml != null -> {
                    // The asset base URL lets relative images, styles and scripts in the HTML
                    // resolve against the app's assets folder.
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
            loadedContent.element = content
        },
    )

    // Back first steps through the WebView's page history; only when nothing is left does it hand
    // control to onLastBackKeyPressed.
    BackHandler(enabled = true) {
        val jsWebView = webView.element
        if (jsWebView != null && jsWebView.canGoBack()) {
            jsWebView.goBack()
        } else {
            onLastBackKeyPressed()
        }
    }
}

/**
 * Binds [WordDetailsContent] to the activity's [WordDetailsViewModel]; draws nothing
 * when not hosted by a [WordDetailsActivity].
 */
@Composable
fun WordDetailsRoute() {
    val activity = LocalContext.current as? WordDetailsActivity ?: return
    val viewModel: WordDetailsViewModel = hiltViewModel(activity)
    val state = viewModel.state
    // The switch state is seeded once from the stored preference and kept, so later changes to
    // the view model's value do not reset it.
    var checked by remember { mutableStateOf(state.uiData.shouldShowWeblio) }
    // Flipping the switch updates the local state at once and passes the new value to
    // setStatsEnabled; the button calls switchToWeblio.
    WordDetailsContent(
        openWeblio = { viewModel.switchToWeblio() },
        onCheckedChange = { checked = it; viewModel.setStatsEnabled(it) },
        checked = checked,
        word = state.uiData.word,
    )
}

/**
 * Shows the looked-up word with a card holding a switch, and a button that opens Weblio.
 */
@Composable
fun WordDetailsContent(
    openWeblio: () -> Unit,
    onCheckedChange: (Boolean) -> Unit,
    checked: Boolean,
    word: String,
) {
    val colors = AppFonts.colors
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 72.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(painterResource(R.drawable.word_details_weblio_image), contentDescription = null, modifier = Modifier.height(150.dp))
        Spacer(Modifier.height(4.dp))
        // The word is wrapped in literal double quotes, so an empty word shows as just a pair of
        // quotes.
        Text("\"" + word + "\"", color = colors.primaryText, fontSize = 16.sp)
        Spacer(Modifier.height(4.dp))
        Text(stringResource(R.string.word_details_weblio_description), color = colors.secondaryText, fontSize = 14.sp)
        Card(modifier = Modifier.fillMaxWidth().padding(24.dp), shape = RoundedCornerShape(8.dp)) {
            Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                // weight(1f) gives the text column all the width the switch does not take, keeping
                // the switch at the right edge.
                Column(Modifier.weight(1f)) {
                    Text(stringResource(R.string.word_details_weblio_switch_title), color = colors.primaryText, fontSize = 14.sp)
                    Spacer(Modifier.height(4.dp))
                    Text(stringResource(R.string.word_details_weblio_switch_subtitle), color = colors.subText, fontSize = 12.sp)
                }
                Switch(checked = checked, onCheckedChange = onCheckedChange, modifier = Modifier.size(48.dp, 28.dp))
            }
        }
        Button(
            onClick = openWeblio,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
            shape = RoundedCornerShape(8.dp),
            content = ButtonLabelLambdas.lambda,
        )
    }
}
