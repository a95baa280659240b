package app.ui.visibility

import android.view.View
import com.pspdfkit.internal.nh_2
import com.pspdfkit.internal.wn

/**
 * ViewVisibilityListener that forwards events to all registered listeners
 */
internal class ViewVisibilityDispatcher : ViewVisibilityListener {

    private val listeners = nh_2<ViewVisibilityListener>()

    /**
     * Adds ViewVisibilityListener in listeners list
     *
     * @param listener ViewVisibilityListener that would be added
     */
    fun addListener(listener: ViewVisibilityListener) {
        wn.a(listener, "listener", null)
        listeners.a(listener)
    }

    /**
     * Removes ViewVisibilityListener from listeners list
     *
     * @param listener ViewVisibilityListener that would be removed
     */
    fun removeListener(listener: ViewVisibilityListener) {
        wn.a(listener, "listener", null)
        listeners.b(listener)
    }

    /**
     * Listeners are called in the collection's iteration order, and the same view is passed to
     * each. If one listener throws, the ones after it are not called for this event.
     */
    override fun onShow(view: View) {
        for (listener in listeners) {
            listener.onShow(view)
        }
    }

    override fun onHide(view: View) {
        for (listener in listeners) {
            listener.onHide(view)
        }
    }
}
