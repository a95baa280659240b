package link.prirovex.mikanandroid.ui.rank_up_test

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import link.prirovex.mikanandroid.R

/**
 * The online test's rank-up overlay (written from OnlineTestActivity): it shows the rank reached and
 * the new time limit, pulses while its loop runs, then is finished and tells its listener.
 */
class RankUpView(context: Context) : FrameLayout(context) {
    interface RankUpListener {
        fun onComplete()
    }

    private val statusText = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 32f
        setTextColor(Color.WHITE)
    }
    private var listener: RankUpListener? = null

    var isFinished = false
        private set

    init {
        setBackgroundColor(Color.argb(0xCC, 0xE6, 0x51, 0x00))
        isClickable = true
        addView(statusText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setListener(listener: RankUpListener) {
        this.listener = listener
    }

    fun setStatus(rank: Int, timeLimitSeconds: Double) {
        statusText.text = context.getString(R.string.online_test_rank_up_status, rank, timeLimitSeconds)
    }

    /** Pulses the status for the loop's time, then finishes. */
    fun startLoop() {
        isFinished = false
        statusText.animate().scaleX(1.2f).scaleY(1.2f).setDuration(LOOP_MILLIS / 2).withEndAction {
            statusText.animate().scaleX(1f).scaleY(1f).setDuration(LOOP_MILLIS / 2).start()
        }.start()
        postDelayed({
            isFinished = true
            listener?.onComplete()
        }, LOOP_MILLIS)
    }

    private companion object {
        const val LOOP_MILLIS = 1500L
    }
}
