package com.pspdfkit.jetpack.compose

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
import Bb.b0_2
import com.pspdfkit.document.ImageDocumentUtils
import com.pspdfkit.ui.PdfUiFragmentBuilder
import viewer.config.PdfConfiguration
import kotlinx.coroutines.launch
import app.ids2.ViewIds
import state.DocumentState
import state.addPageChangeListener
import state.rememberDocumentState

/**
 * An image document view, using the default image document configuration.
 *
 * @param uri A uri to an image document.
 * @param modifier [Modifier] to be applied to the layout corresponding to the Image Document View UI content.
 */
@Keep
@Composable
fun ImageDocumentView(
    uri: Uri,
    modifier: Modifier = Modifier,
) {
    val defaultConfiguration = PdfConfiguration.Builder(LocalContext.current).build()
    val documentConfiguration = ImageDocumentUtils.getDefaultImageDocumentActivityConfiguration(defaultConfiguration)
    val documentState = rememberDocumentState(uri, documentConfiguration)

    ImageDocumentView(
        documentState = documentState,
        modifier = modifier,
    )
}

/**
 * The core Image Document View UI Composable.
 *
 * @param documentState State or presenter for this Composable.
 * @param modifier [Modifier] to be applied to the layout corresponding to the Image Document View UI content.
 */
@Keep
@Composable
fun ImageDocumentView(
    documentState: DocumentState,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The fragment must be added through a FragmentActivity's fragment manager, so any other host
    // context fails here at once.
    val activity = (context as? FragmentActivity) ?: throw NonFragmentActivityException()
    // Create the fragment with updated configuration.
    // NOTE: A new fragment is created when uri or configuration is changed.
    val fragment = remember(documentState.uri, documentState.configuration) {
        PdfUiFragmentBuilder.fromUri(activity, documentState.uri)
            .configuration(documentState.configuration)
            .build()
    }
    // Update page on composable recompose.
    AndroidView(
        factory = FragmentContainerFactory,
        modifier = modifier
    ) {
        // This block runs on every recomposition that reads pageIndex, so the page follows the
        // state. Before CREATED the call is skipped.
        val currentState = fragment.lifecycle.currentState
        // Note: It's generally not advised to apply mutations in the lambda block, if
        // this function enters composition.
        //
        // https://developer.android.com/reference/kotlin/androidx/compose/ui/viewinterop/packages#apply-mutations-within-the-update-lambda
        //
        // The page index is only changed once the fragment is in onCreate or later,
        // and the same fragment is re-used across multiple recompositions.
        if (currentState.isAtLeast(Lifecycle.State.CREATED)) {
            fragment.setPageIndex(documentState.pageIndex)
        }
    }
    // Populate page change listener.
    val coroutineScope = rememberCoroutineScope()
    LaunchedEffect(key1 = fragment) {
        // A new fragment key replaces the old fragment in the same container. The container id
        // must match the one FragmentContainerFactory sets.
        activity.supportFragmentManager.beginTransaction()
            .replace(ViewIds.fragmentContainer, fragment)
            .commit()

        // This suspends until the fragment is at least STARTED, so requirePdfFragment has a
        // fragment to return. If the effect is cancelled first, no listener is added.
        fragment.lifecycle.withStarted {
            val pdfFragment = fragment.requirePdfFragment()
            // Listen for page changes.
            pdfFragment.addPageChangeListener { pageIndex ->
                coroutineScope.launch(b0_2.b()) {
                    documentState.setPage(pageIndex)
                }
            }
        }
    }
}
