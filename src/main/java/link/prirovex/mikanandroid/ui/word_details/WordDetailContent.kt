package link.prirovex.mikanandroid.ui.word_details

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import link.prirovex.mikanandroid.R

/**
 * Written from its caller (the question detail): the word and its meaning, then its explanation,
 * from the explanation's HTML when there is one, else from its page's address.
 */
@Composable
fun WordDetailContent(
    originalText: String? = null,
    url: String? = null,
    onClose: () -> Unit = {},
    primaryText: String = "",
    secondaryText: String = "",
) {
    Column(Modifier.fillMaxWidth()) {
        if (primaryText.isNotEmpty()) {
            Text(primaryText, Modifier.padding(16.dp, 16.dp, 16.dp, 0.dp), fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Text(secondaryText, Modifier.padding(horizontal = 16.dp))
        }
        if (!originalText.isNullOrEmpty() || !url.isNullOrEmpty()) {
            AndroidView(
                modifier = Modifier.fillMaxWidth().heightIn(min = 400.dp),
                factory = { context -> WebView(context).apply { webViewClient = WebViewClient() } },
                update = { webView ->
                    if (!originalText.isNullOrEmpty()) {
                        webView.loadDataWithBaseURL(null, originalText, "text/html", "utf-8", null)
                    } else {
                        webView.loadUrl(url!!)
                    }
                },
            )
        }
    }
}

/** Written from its caller (the question detail): the explanation could not be loaded; a retry button. */
@Composable
fun WordDetailErrorContent(onRetry: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(R.string.question_detail_error))
        Button(onClick = onRetry, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.retry)) }
    }
}
