package app.ui.visibility

import android.view.View

/**
 * Listener for view visibility changes
 */
internal interface ViewVisibilityListener {

    /**
     * Called when the view is shown
     *
     * @param view View that is shown
     */
    fun onShow(view: View)

    /**
     * Called when the view is hidden
     *
     * @param view View that is hidden
     */
    fun onHide(view: View)
}
