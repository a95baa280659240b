package com.pspdfkit.jetpack.compose

import android.content.Context
import androidx.fragment.app.FragmentContainerView
import app.ids2.ViewIds

// Creates the container view that hosts the fragment.
internal object FragmentContainerFactory : (Context) -> FragmentContainerView {
    override fun invoke(context: Context): FragmentContainerView {
        // The fragment manager finds this view by this id, the same one used in replace.
        return FragmentContainerView(context).apply { id = ViewIds.fragmentContainer }
    }
}
