package link.prirovex.mikanandroid.legacy.ui.rank_up_test

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import link.prirovex.mikanandroid.R

/**
 * The Realm-era rank-up result's summary at the head of its word list (written from the result): the learner's
 * nickname, how many of the test's words are remembered, and the buttons to take the test again or close.
 */
class ResultSummaryView(context: Context) : LinearLayout(context) {
    interface Listener {
        fun onContinue()
        fun onClose()
    }

    private val nickNameText = TextView(context)
    private val progressText = TextView(context).apply { textSize = 24f }
    private val continueButton = Button(context).apply { setText(R.string.rank_up_legacy_continue) }
    private val closeButton = Button(context).apply { setText(R.string.rank_up_legacy_close) }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(nickNameText)
        addView(progressText)
        addView(continueButton)
        addView(closeButton)
    }

    fun setNickName(nickName: String?) {
        nickNameText.text = nickName
    }

    fun setProgress(remembered: Int, count: Int) {
        progressText.text = context.getString(R.string.rank_up_legacy_progress, remembered, count)
    }

    fun setListener(listener: Listener) {
        continueButton.setOnClickListener { listener.onContinue() }
        closeButton.setOnClickListener { listener.onClose() }
    }
}
