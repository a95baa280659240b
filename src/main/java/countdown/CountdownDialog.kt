/*
 * Shows a large number in a plain dialog and lowers it once a second on the main thread, then
 * dismisses itself and calls the callback. newInstance sets the callback and the cancelability. A
 * dialog rebuilt by the system has no callback set, so it falls back to its parent fragment or
 * activity.
 */
package countdown

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.DialogFragment

interface CountdownCallback {
    fun onCountdownFinished()
}

/**
 * The pause's countdown before learning goes on (written from LearnActivity's calls): 3, 2, 1 a second
 * apart, then the callback; the flag keeps it from being cancelled.
 */
class CountdownDialog : DialogFragment() {
    private var callback: CountdownCallback? = null
    private val handler = Handler(Looper.getMainLooper())
    private var count = 3

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (callback == null) callback = (parentFragment as? CountdownCallback) ?: (activity as? CountdownCallback)
        val text = TextView(requireContext()).apply { gravity = Gravity.CENTER; textSize = 48f; text = count.toString() }
        handler.postDelayed(object : Runnable {
            override fun run() {
                // Counting from 3, the first two ticks show 2 and then 1. The third tick reaches 0
                // and finishes, about three seconds after creation.
                if (--count > 0) {
                    text.text = count.toString()
                    handler.postDelayed(this, 1000)
                } else {
                    dismissAllowingStateLoss()
                    callback?.onCountdownFinished()
                }
            }
        }, 1000)
        return Dialog(requireContext()).apply { setContentView(text) }
    }

    override fun onDestroy() {
        // Drops pending ticks so a destroyed dialog neither updates its text nor calls back.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        fun newInstance(callback: CountdownCallback, uncancelable: Boolean): CountdownDialog =
            CountdownDialog().apply { this.callback = callback; isCancelable = !uncancelable }
    }
}
