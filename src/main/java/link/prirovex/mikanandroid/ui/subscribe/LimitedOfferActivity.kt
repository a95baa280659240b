/*
 * Shows a limited-offer screen with a background chosen from the key_background extra. The Pro
 * button opens PrirovexProExplainActivity with LIMITED_OFFER as both source and entry, then
 * finishes. The close button opens a confirm dialog instead, and both of its choices finish the
 * activity after reporting to PrirovexProHelper.
 */
package link.prirovex.mikanandroid.ui.subscribe

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ViewIds
import entry.ProExplainEntry
import pro.PrirovexProHelper
import pro.ProExplainSource

class LimitedOfferActivity : Activity() {

    companion object

    private fun applyBackgroundFromIntent() {
        // A missing extra is passed on as an empty string, not null.
        PrirovexProHelper.applyBackground(intent.getStringExtra("key_background") ?: "", this)
    }

    private fun openProExplain() {
        val intent = PrirovexProExplainActivity.createIntent(this, ProExplainSource.LIMITED_OFFER, null, ProExplainEntry.LIMITED_OFFER)
        startActivity(intent)
    }
    /**
     * Only "three_day" gets its own drawable; "plain", any other value and a missing extra all use
     * the default offer background.
     */
    private fun applyBackgroundDrawable() {
        val limitedOfferConstraintLayout = findViewById<ConstraintLayout>(ViewIds.root)
        val backgroundType = intent.getStringExtra("key_background")
        limitedOfferConstraintLayout.background = when (backgroundType) {
            "three_day" -> getDrawable(R.drawable.ic_limited_offer_background_three_day)
            "plain" -> getDrawable(R.drawable.ic_limited_offer_background)
            else -> getDrawable(R.drawable.ic_limited_offer_background)
        }
    }

    private fun setupButtons() {
        findViewById<Button>(ViewIds.proExplainButton).setOnClickListener(this::onProExplainClicked)
        findViewById<Button>(ViewIds.closeButton).setOnClickListener(this::onCloseClicked)
    }

    /**
     * The activity finishes after starting the explanation screen, so back does not return to the
     * offer.
     */
    private fun onProExplainClicked(view: View) {
        openProExplain()
        finish()
    }

    private fun onCloseClicked(view: View) {
        showCloseConfirmDialog()
    }

    /**
     * The show is tracked each time the dialog opens. Dismissing it with back or an outside touch
     * runs neither handler, so the offer stays open.
     */
    private fun showCloseConfirmDialog() {
        PrirovexProHelper.trackCloseConfirmShown(this)
        AlertDialog.Builder(this)
            .setTitle("確認")
            .setMessage("この画面は一度消すと戻ることが　できません。このまま閉じてよろしいですか？")
            .setPositiveButton("PROの説明を見る", ::onConfirmProExplain)
            .setNegativeButton("クーポンを使わない", ::onDeclineCoupon)
            .show()
    }

    /**
     * The explanation screen starts before the confirmation is recorded and the activity finishes.
     */
    private fun onConfirmProExplain(di: DialogInterface, pos: Int) {
        openProExplain()
        PrirovexProHelper.recordProExplainConfirmed(this)
        finish()
    }

    /**
     * Records the decline, then finishes without opening the explanation screen.
     */
    private fun onDeclineCoupon(di: DialogInterface, which: Int) {
        PrirovexProHelper.recordCouponDeclined(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_limited_offer)
        applyBackgroundDrawable()
        setupButtons()
        // Runs after applyBackgroundDrawable, so whatever PrirovexProHelper.applyBackground sets is
        // applied last.
        applyBackgroundFromIntent()
    }
}
