package link.mikan.mikanandroid.ui.learn

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

/** The legacy card learning's answer button: the built one (link.prirovex.mikanandroid.ui.learn.LearnButton), its touches told to a Listener. */
class LearnButton(context: Context, attrs: AttributeSet?) : link.prirovex.mikanandroid.ui.learn.LearnButton(context, attrs) {
    interface Listener {
        fun onTouched(event: MotionEvent)
    }

    fun setListener(listener: Listener) = setListener(TouchListener { listener.onTouched(it) })
}
