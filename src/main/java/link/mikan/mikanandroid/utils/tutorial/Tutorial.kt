/*
 * Covers the activity's whole window with a dark layer that shows a centred description and passes
 * taps to a listener. TutorialBuilder collects the anchor, the description and the listener, and
 * build makes the Tutorial. show adds the layer to the window's decor view and keeps a reference
 * to it. Each tap is checked against the anchor's on-screen rectangle. dismiss removes the layer
 * again.
 */
package link.mikan.mikanandroid.utils.tutorial

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A tutorial over the screen (written from its caller, the book detail): a dark layer with a description, which
 * hands a tap on its anchor view (the tutorial then closes) or on the rest of the layer to its listener.
 */
class Tutorial private constructor(private val activity: Activity, private val anchor: View?, private val text: String, private val listener: TutorialListener?) {
    interface TutorialListener {
        fun onBackgroundClicked(tutorial: Tutorial)
        fun onTargetClicked(tutorial: Tutorial)
    }

    class TutorialBuilder(private val activity: Activity) {
        private var anchor: View? = null
        private var description = ""
        private var listener: TutorialListener? = null

        fun anchor(view: View) = apply { anchor = view }
        fun description(text: String) = apply { description = text }
        fun listener(listener: TutorialListener) = apply { this.listener = listener }
        fun build() = Tutorial(activity, anchor, description, listener)
    }

    private var layer: FrameLayout? = null

    fun show() {
        val root = activity.window.decorView as ViewGroup
        layer = FrameLayout(activity).apply {
            // Alpha 180 of 255 makes the black about 70 percent opaque, so the screen stays
            // faintly visible.
            setBackgroundColor(Color.argb(180, 0, 0, 0))
            addView(TextView(activity).apply { text = this@Tutorial.text; setTextColor(Color.WHITE) },
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) onTap(event.rawX.toInt(), event.rawY.toInt())
                // Returning true consumes every touch, so views under the layer get none while it
                // is shown.
                true
            }
        }
        root.addView(layer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun dismiss() {
        // With no layer shown this does nothing, so calling it again after a dismiss has no
        // effect.
        layer?.let { (it.parent as? ViewGroup)?.removeView(it) }
        layer = null
    }

    private fun onTap(x: Int, y: Int) {
        // getGlobalVisibleRect fills screen coordinates, the same frame as rawX and rawY. With no
        // anchor the rectangle stays empty.
        val bounds = Rect().also { anchor?.getGlobalVisibleRect(it) }
        // A tap on the anchor closes the layer before calling onTargetClicked. A tap elsewhere
        // leaves the layer up, so that listener must call dismiss itself.
        if (anchor != null && bounds.contains(x, y)) {
            dismiss()
            listener?.onTargetClicked(this)
        } else {
            listener?.onBackgroundClicked(this)
        }
    }
}
