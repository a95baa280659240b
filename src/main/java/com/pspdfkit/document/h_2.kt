/*
 * Makes restricted copies of viewer configurations and opens documents. d copies a
 * PdfConfiguration and then, through c, disables forms, the thumbnail bar and page navigation,
 * replaces the nested ViewerConfig with f's version and sets the bookmark types. f copies a
 * ViewerConfig and forces fit-to-screen, LineCapStyle.SINGLE scrolling and no inline search. i
 * makes sure Configuration is initialized, checks its arguments and returns a w_2 of e_2 that
 * loads the document through j.
 */
@file:JvmName("h_2")

package com.pspdfkit.document

import android.content.Context
import annotations.AnnotationType
import app.ids2.Configuration
import app.inspector.state.ViewerConfig
import com.pspdfkit.internal.ae_2
import com.pspdfkit.internal.e9_2
import com.pspdfkit.internal.wn
import io.reactivex.rxjava3.core.w_2
import layout.FitMode
import layout.LineCapStyle
import viewer.config.PdfConfiguration
import viewer.config.ThumbnailBarMode
import java.io.IOException
import java.util.EnumSet

fun d(configuration: PdfConfiguration): PdfConfiguration {
    wn.a(configuration, "configuration", null)
    return PdfConfiguration.Builder(configuration).c()
}

fun f(configuration: ViewerConfig): ViewerConfig {
    wn.a(configuration, "configuration", null)
    return ViewerConfig.Builder(configuration).e()
}

fun i(
    context: Context,
    source: d_2
): w_2<e_2> {
    Configuration.ensureInitialized()
    wn.a(context, "context", null)
    wn.a(source, "source", null)
    val applicationContext = context.applicationContext
    // The lambda captures the application context rather than the caller's context. The loaded
    // ae_2 is cast to e_2, so a result of any other type would throw ClassCastException.
    return w_2.x { j(applicationContext, source) }.A { document ->
        document as e_2
    }
}

/**
 * An IOException raised while opening the source is passed on to the caller.
 */
@Throws(IOException::class)
private fun j(context: Context, documentSource: d_2): ae_2 {
    wn.a(context, "context", null)
    wn.a(documentSource, "documentSource", null)
    return ae_2.a(e9_2.a(context, documentSource))
}

private fun PdfConfiguration.Builder.c(): PdfConfiguration {
    return disableForms()
        .setThumbnailBarMode(ThumbnailBarMode.THUMBNAIL_BAR_MODE_NONE) // Disable the thumbnail bar
        .disablePageNavigation()
        .setConfiguration(f(build().configuration))
        .setBookmarks(ArrayList(EnumSet.complementOf(EnumSet.of(AnnotationType.NONE, AnnotationType.HIGHLIGHT, AnnotationType.STRIKEOUT, AnnotationType.UNDERLINE, AnnotationType.SQUIGGLY))))
        .build()
}

private fun ViewerConfig.Builder.e(): ViewerConfig {
    return setFitMode(FitMode.FIT_TO_SCREEN)
        .setScrollMode(LineCapStyle.SINGLE)
        .setInlineSearchEnabled(false)
        .build()
}
