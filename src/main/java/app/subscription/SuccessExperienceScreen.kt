/*
 * Shows a web page filling the screen, with a back icon laid over its top-left corner.
 * SuccessExperienceContent reads the URL from a string resource and finishes the hosting
 * SuccessExperienceActivity when the icon is tapped. If the composition's context is not that
 * activity, nothing is shown.
 */
package app.subscription

import android.content.Context
import android.webkit.WebView
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import link.prirovex.mikanandroid.ResourceIds
import link.mikan.mikanandroid.ui.mypage.SuccessExperienceActivity

@Composable
private fun WebPageScreen(
    navBackClick: () -> Unit,
    webUrl: String
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // The factory runs only when the view is created, so a later change to webUrl does not
        // reload the page.
        AndroidView(
            factory = { context: Context ->
                WebView(context).apply {
                    // JavaScript is switched on before loadUrl, so scripts run from the first
                    // load.
                    settings.javaScriptEnabled = true
                    loadUrl(webUrl)
                }
            },
            modifier = Modifier.fillMaxSize(),
        )
        // This Column is declared after the AndroidView, so the Box draws it on top of the page.
        Column(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(16.dp)
        ) {
            Image(
                painter = painterResource(id = link.prirovex.mikanandroid.DrawableIds.ic_nav_back),
                contentDescription = null,
                modifier = Modifier.clickable {
                    navBackClick()
                }
            )
        }
    }
}

@Composable
fun SuccessExperienceContent() {
    // The safe cast with return ends this composable without drawing anything when the context is
    // not a SuccessExperienceActivity.
    val activity = LocalContext.current as? SuccessExperienceActivity ?: return
    val webUrl = stringResource(id = ResourceIds.success_experience_url)
    WebPageScreen (
        navBackClick = {
            activity.finish()
        },
        webUrl = webUrl
    )
}
