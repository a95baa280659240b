/*
 * Presents a limited-time PRO offer whose background is chosen by a key passed in the launch
 * Intent. onCreate sets the layout, applies the background, wires the two buttons and logs a view
 * event with the same key. Leaving always goes through finish. The explain button opens the PRO
 * explanation and closes at once. The close button first asks for confirmation in a dialog, and
 * both of its choices close the screen.
 */
package link.prirovex.mikanandroid.legacy.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import analytics.AnalyticsTracker
import analytics.EntryPoint
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ViewIds
import util.Campaign

class LimitedOfferActivity : Activity() {
    companion object {
        fun create(context: Context, backgroundKey: String): Intent {
            val intent = Intent(context, LimitedOfferActivity::class.java)
            intent.putExtra("key_background", backgroundKey)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_limited_offer)

        applyBackground()
        setupButtons()

        logOfferView()
    }

    private fun applyBackground() {
        // Only "three_day" picks a different drawable; "plain", a missing key or any other value
        // all get the same resource id.
        val key = intent.getStringExtra("key_background")
        // 背景キーに応じたドローアブルのリソースID
        val bg = when (key) {
            "plain" -> 2131231207
            "three_day" -> 2131231208
            else -> 2131231207
        }

        findViewById<ConstraintLayout>(ViewIds.limitedOfferRootLayout).background = getDrawable(bg)
    }

    private fun setupButtons() {
        val self = this

        findViewById<Button>(ViewIds.buttonExplainPro).setOnClickListener {
            self.openProExplanation()
            self.finish()
        }

        // The close button does not finish directly; closing is only possible through the dialog's
        // buttons.
        findViewById<Button>(ViewIds.buttonCloseOfferActivity).setOnClickListener {
            self.showCloseDialog()
        }
    }

    private fun openProExplanation() {
        val campaign = Campaign.LIMITED_OFFER
        startActivity(PrirovexProExplainActivity.create(this, EntryPoint.LIMITED_OFFER, null, campaign))
    }

    private fun showCloseDialog() {
        // The close attempt is logged as soon as the dialog opens, so a user who backs out of the
        // dialog is still counted once.
        AnalyticsTracker.trackCloseAttempt(this)
        val self = this

        AlertDialog.Builder(self)
                .setTitle("確認")
                .setMessage("この画面は一度消すと戻ることが　できません。このまま閉じてよろしいですか？")
                .setPositiveButton("PROの説明を見る") { _, _ ->
                    self.openProExplanation()
                    AnalyticsTracker.trackProClick(self)
                    self.finish()
                }
                .setNegativeButton("クーポンを使わない") { _, _ ->
                    AnalyticsTracker.trackDecline(self)
                    self.finish()
                }
                .show()
    }

    private fun logOfferView() {
        val bgKey = intent.getStringExtra("key_background")

        // A missing key is logged as an empty string.
        AnalyticsTracker.trackOfferView(bgKey ?: "", this)
    }
}
