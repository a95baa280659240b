/*
 * Presents a limited-time offer screen whose background is picked from a string extra set by
 * createIntent. onCreate sets the layout and background, wires the two buttons, then logs the
 * view. The pro button and the confirm dialog's positive choice both open the pro explanation
 * screen and finish this one. The dialog's negative choice finishes without opening it.
 */
package link.mikan.mikanandroid.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.analytics.tracking.AnalyticsLogger
import link.mikan.mikanandroid.analytics.tracking.ProFeatureType
import link.mikan.mikanandroid.utils.Campaign

/**
 * 期間限定クーポンを示すアクティビティ
 */
class LimitedOfferActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_limited_offer)
        setBackgroundImage()
        setupButtons()

        loadBackground()
    }

    private fun loadBackground() {
        val background = intent.getStringExtra(KEY_BACKGROUND)
        // A missing extra is logged as an empty string rather than null.
        AnalyticsLogger.trackLimitedOffer(background ?: "", this)
    }

    private fun openProExplain() {
        startActivity(
            PrirovexProExplainActivity.createIntent(
                this,
                ProFeatureType.LIMITED_OFFER,
                null,
                Campaign.LIMITED_OFFER
            )
        )
    }

    private fun setBackgroundImage() {
        // Only three_day selects its own image; plain, any other key or a missing extra all use
        // the default background.
        val resId = when (intent.getStringExtra(KEY_BACKGROUND)) {
            "three_day" -> R.drawable.limited_offer_three_day_background
            "plain" -> R.drawable.limited_offer_background
            else -> R.drawable.limited_offer_background
        }
        findViewById<ConstraintLayout>(R.id.layout_limited_offer).background = getDrawable(resId)
    }

    private fun setupButtons() {
        findViewById<Button>(R.id.button_pro_explain).setOnClickListener {
            openProExplain()
            // Finishing removes this screen from the back stack, so returning from the explanation
            // does not show the offer again.
            finish()
        }
        findViewById<Button>(R.id.button_close).setOnClickListener { showConfirmDialog() }
    }

    private fun showConfirmDialog() {
        AnalyticsLogger.trackConfirmDialog(this)

        // Both buttons finish the activity; dismissing the dialog any other way leaves the offer
        // open.
        AlertDialog.Builder(this)
            .setTitle("確認")
            .setMessage("この画面は一度消すと戻ることが　できません。このまま閉じてよろしいですか？")
            .setPositiveButton("PROの説明を見る") { _, _ ->
                openProExplain()
                AnalyticsLogger.trackProExplain(this)
                finish()
            }
            .setNegativeButton("クーポンを使わない") { _, _ ->
                AnalyticsLogger.trackNoCoupon(this)
                finish()
            }
            .show()
    }

    companion object {

        private const val KEY_BACKGROUND = "key_background"

        fun createIntent(context: Context, backgroundKey: String): Intent =
            Intent(context, LimitedOfferActivity::class.java).apply {
                putExtra(KEY_BACKGROUND, backgroundKey)
            }
    }
}
