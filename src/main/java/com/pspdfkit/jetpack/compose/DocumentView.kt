package com.pspdfkit.jetpack.compose

import android.content.Context
import android.net.Uri
import androidx.annotation.Keep
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.withStarted
import com.pspdfkit.ui.PdfUiFragment
import com.pspdfkit.ui.PdfUiFragmentBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ids2.ViewIds
import state.DocumentState
import state.observePageChanges
import state.rememberDocumentState

/**
 * Composable function that displays the document at the given URI.
 *
 * @param documentUri The URI of the document to be displayed.
 * @param modifier Modifier applied to the container.
 */
@Composable
@Keep
public fun DocumentView(
    documentUri: Uri,
    modifier: Modifier = Modifier,
) {
    DocumentView(documentState = rememberDocumentState(documentUri), modifier = modifier)
}

/**
 * @param documentState The state of the document to be displayed.
 * @param modifier Modifier applied to the container.
 */
@Composable
@Keep
public fun DocumentView(
    documentState: DocumentState,
    modifier: Modifier = Modifier,
) {
    val context: Context = LocalContext.current
    // Fragments can only be hosted by a FragmentActivity, so any other context throws.
    val activity = context as? FragmentActivity ?: throw NonFragmentActivityException()
    // A new fragment is built only when the URI or configuration changes; other state changes
    // reuse it.
    val fragment: PdfUiFragment = remember(documentState.documentUri, documentState.configuration) {
        PdfUiFragmentBuilder.fromUri(activity, documentState.documentUri).configuration(documentState.configuration).build()
    }

    AndroidView(factory = ViewFactory, modifier = modifier) {
        // Updates before the fragment reaches CREATED skip setting the page.
        if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            fragment.setPageIndex(documentState.pageIndex)
        }
    }

    val coroutineScope = rememberCoroutineScope()
    // Attach the fragment once per fragment instance instead of on every update of the container view.
    LaunchedEffect(fragment) {
        // Uses the same container id that ViewFactory assigns to the hosting view.
        activity.supportFragmentManager.q()
            .r(ViewIds.fragmentContainer, fragment)
            .j()
        // Once the fragment is started, we can register for page changes.
        fragment.lifecycle.withStarted {
            // Pushes page changes made inside the fragment back into the document state.
            fragment.requirePdfFragment().observePageChanges { pageIndex ->
                coroutineScope.launch(Dispatchers.b()) { documentState.scrollToPage(pageIndex) }
            }
        }
    }
}
