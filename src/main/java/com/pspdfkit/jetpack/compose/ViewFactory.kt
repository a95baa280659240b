/*
 * Serves directly as the AndroidView factory, because the object itself is a function from Context
 * to container view.
 */
package com.pspdfkit.jetpack.compose

import android.content.Context
import androidx.fragment.app.FragmentContainerView
import app.ids2.ViewIds

/**
 * Creates the [FragmentContainerView] that hosts the document fragment.
 */
internal object ViewFactory : (Context) -> FragmentContainerView {
    override fun invoke(context: Context): FragmentContainerView {
        // The fragment transaction's replace call uses this same id to place the fragment inside
        // this view.
        return FragmentContainerView(context).apply { id = ViewIds.fragmentContainer }
    }
}
