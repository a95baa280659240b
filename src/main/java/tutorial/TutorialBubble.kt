package tutorial

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A tutorial step's speech bubble by a view (written from the test result's tutorial): its text in a
 * popup below the view; a tap on it goes to the next step, and it closes.
 */
class TutorialBubble private constructor(private val activity: Activity, private val anchor: View?, text: String, private val listener: Listener) {
    interface Listener {
        fun onNext(view: TutorialBubble)

        fun onTutorialDismissed(view: TutorialBubble)
    }

    private val popup = PopupWindow(TextView(activity).apply {
        this.text = text
        setPadding(32, 24, 32, 24)
        setBackgroundColor(0xFF333333.toInt())
        setTextColor(0xFFFFFFFF.toInt())
    }, -2, -2, false).apply {
        contentView.setOnClickListener { dismiss(); listener.onNext(this@TutorialBubble) }
        setOnDismissListener { listener.onTutorialDismissed(this@TutorialBubble) }
    }

    fun show() {
        val view = anchor ?: return
        view.post { if (!activity.isFinishing && view.isAttachedToWindow) popup.showAsDropDown(view, 0, 0, Gravity.START) }
    }

    fun release() {
        popup.setOnDismissListener(null)
        popup.dismiss()
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity, anchor: View?, text: String, listener: Listener) = TutorialBubble(activity, anchor, text, listener)
    }
}
