/*
 * Shows the PRO subscription screen, starts billing through the view model and closes with a
 * result that tells the caller whether a purchase happened. onCreate sets prices by age bracket,
 * then picks either a limited-offer layout with a live countdown or a campaign layout, and wires
 * the buttons. A purchase shows a spinner that stays up until the view model's result LiveData
 * emits; success leads to the questionnaire dialog and then finishWithPurchased. The countdown
 * stream and the click handlers share remainingSeconds. onDestroy releases the Realm instance, the
 * countdown subscription and any open dialog.
 */
package link.prirovex.mikanandroid.ui.subscribe

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.android.billingclient.api.Purchase
import com.google.firebase.auth.FirebaseAuth
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.realm.Realm
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.SubscribePrirovexProViewModel
import link.prirovex.mikanandroid.ui.setting.SettingsPreferences
import common.ProExplainEntry
import common.ProItem
import common.UrlOpener
import tracking.ExtraKey
import tracking.ProExplainSource
import org.threeten.bp.Duration
import manager.BillingHelper
import manager.UserPreferences
import java.util.concurrent.TimeUnit

class SubscribePrirovexProActivity : BaseSubscribeActivity() {

    companion object {
        /**
         * Builds the launch intent; the extras map is only put when non-null, so a receiver sees
         * no "key_extras" entry rather than a null value.
         */
        fun createIntent(
                context: Context,
                from: ProExplainSource,
                banner: String,
                extras: HashMap<ExtraKey, String>?,
                campaign: ProExplainEntry
        ): Intent =
                Intent(context, SubscribePrirovexProActivity::class.java).apply {
                    putExtra("key_from", from)
                    extras?.let {
                        putExtra("key_extras", it)
                    }
                    putExtra("key_banner", banner)
                    putExtra("key_campaign", campaign)
                }
    }

    private val viewModel by viewModels<SubscribePrirovexProViewModel>()
    /**
     * Kept so the result observer and onDestroy can dismiss the spinner; null whenever none is
     * showing.
     */
    private var progressDialog: ProgressDialog? = null
    private var realm: Realm? = null
    private var billingHelper: BillingHelper? = null
    /**
     * Handle on the one-second ticker; it is disposed once the offer time drops below zero, or in
     * onDestroy.
     */
    private var countdownDisposable: Disposable? = null
    /**
     * Seconds left until the limited offer ends; anyone can read it, but only this class sets it,
     * and each countdown tick lowers it by one.
     */
    var remainingSeconds = 0L
        private set

    private fun showProgressDialog() {
        progressDialog = ProgressDialog(this)
        progressDialog?.setMessage(getString(R.string.progress_dialog_message_paid_list_requesting))
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog?.show()
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so the user must press one of
     * the two buttons, and both end in finishWithPurchased.
     */
    private fun showQuestionnaireDialog(purchase: Purchase) {
        val alertDialog = AlertDialog.Builder(this)
                .setTitle(getString(R.string.alert_title_questionnaire_begin_subscription))
                .setMessage(getString(R.string.alert_message_questionnaire_begin_subscription))
                .setNegativeButton(getString(R.string.alert_button_maybe_next_time), { _, _ ->
                    Toast.makeText(this, R.string.toast_text_subscribe_pro, Toast.LENGTH_LONG).show()
                    finishWithPurchased()
                })
                .setPositiveButton(getString(R.string.alert_button_participate_questionnaire), { _, _ ->
                    val uid = FirebaseAuth.getInstance().currentUser?.uid ?: ""
                    // joinToString uses ", ", so skus ["a", "b"] give "prirovex PRO (a, b)".
                    val title = "prirovex PRO (${purchase.skus.joinToString()})"
                    val url = getString(R.string.link_questionnaire_begin_subscription, uid, title)
                    UrlOpener(url).open(this)
                    finishWithPurchased()
                })
                .create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Synchronized on the activity. With single false it first sets remainingSeconds to seconds -
     * 1; with true it only shows the current value. Example: 3725 seconds gives hour 1, minute
     * (3725 - 3600) / 60 = 2, second 3725 - 3600 - 120 = 5. The block's null result is not used.
     */
    private fun updateCountdown(seconds: Long, single: Boolean = false) = synchronized(this) {
        if (!single) remainingSeconds = seconds - 1
        val hour = remainingSeconds / 3600
        val minute = (remainingSeconds - hour * 3600) / 60
        val second = remainingSeconds - hour * 3600 - minute * 60
        // At zero or below, the end-of-sale title replaces the time text.
        if (remainingSeconds <= 0) findViewById<TextView>(R.id.text_limited_offer_title).text = getString(R.string.subscribe_sale_finish_title) else findViewById<TextView>(R.id.text_limited_offer_title).text = getString(R.string.subscribe_sale_title, hour, minute, second)
        null
    }

    /**
     * Adds key_purchased true and calls super.finish() directly, skipping the overridden finish,
     * which would set a result without the purchased flag.
     */
    private fun finishWithPurchased() {
        val intent = Intent().apply {
            putExtra("key_transition_activity", 2)
            putExtra("key_purchased", true)
        }
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    /**
     * The spinner shown here is dismissed by the result observer. The boolean passed on is true
     * only for ANNUAL_LIMITED_OFFER.
     */
    fun startPurchase(proItem: ProItem) {
        showProgressDialog()
        viewModel.launchSubscriptionPurchase(this, proItem.plan, proItem == ProItem.ANNUAL_LIMITED_OFFER)
    }

    /**
     * A close that is not a purchase still returns RESULT_OK with the transition extra, but with
     * no key_purchased.
     */
    override fun finish() {
        val intent = Intent()
        intent.putExtra("key_transition_activity", 2)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscribe_prirovex_pro_v3)

        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        SettingsPreferences(pref)

        // Opened here and closed in onDestroy.
        realm = Realm.getDefaultInstance()
        supportActionBar?.title = ""
        supportActionBar?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_transparent_toolbar))

        lifecycle.addObserver(viewModel)
        // Each emission first dismisses the spinner. Error and NewSubscriptionFailure show the
        // error's message as a toast; NewSubscriptionSuccess opens the questionnaire.
        viewModel.result.observe(this) { result ->
            dismissProgressDialog()
            when (result) {
                is SubscribePrirovexProViewModel.UiState.Error -> {
                    Toast.makeText(this, getString(result.billingResponseErrorType.errorMessageResId), Toast.LENGTH_LONG).show()
                }
                is SubscribePrirovexProViewModel.UiState.NewSubscriptionSuccess -> {
                    showQuestionnaireDialog(result.purchase)
                }
                is SubscribePrirovexProViewModel.UiState.NewSubscriptionFailure -> {
                    Toast.makeText(this, getString(result.billingResponseErrorType.errorMessageResId), Toast.LENGTH_LONG).show()
                }
            }
        }

        val userManager = UserPreferences.getInstance()
        // Under-18 is checked first, so a user who matches both gets the under-18 prices; a user
        // who matches neither keeps the layout's default text.
        when {
            userManager.isUnder18(this) -> {
                findViewById<TextView>(R.id.text_installed_plan_annual_title).text = getString(R.string.subscribe_select_annual_price_under_18)
                findViewById<TextView>(R.id.text_installed_plan_monthly_title).text = getString(R.string.subscribe_select_annual_price_under_18_monthly)
            }
            userManager.isUnder25(this) -> {
                findViewById<TextView>(R.id.text_installed_plan_annual_title).text = getString(R.string.subscribe_select_annual_price_under_25)
                findViewById<TextView>(R.id.text_installed_plan_monthly_title).text = getString(R.string.subscribe_select_annual_price_under_25_monthly)
            }
        }

        // With no stored user this whole block is skipped, so the layout keeps its default
        // visibility and text.
        if (userManager.getUser(this) != null) {
            if (viewModel.isEligible) {
                // The offer ends one day after install. Example: 10 hours after install,
                // remainingSeconds = 14 × 3600 = 50400.
                val start = viewModel.installDateTime?.plusDays(1)
                val currentTime = viewModel.currentDateTime
                remainingSeconds = Duration.between(currentTime, start).seconds
                // Shows the starting value without taking a second off it.
                updateCountdown(remainingSeconds, true)
                // Ticks on the main thread each second. The empty subscribe() is what starts the
                // stream; the work happens in doOnNext.
                countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // 開催期間中のみ表示する
                            if (remainingSeconds < 0) {
                                // Trace: at 1 a tick sets 0 and shows the finish title, the next
                                // tick sets -1, and the one after that disposes the stream.
                                countdownDisposable?.dispose()
                                return@doOnNext
                            }
                            updateCountdown(remainingSeconds, false)
                        }
                        .filter { it == remainingSeconds }
                        .subscribe()

                // The eligible layout swaps the campaign container for the limited-offer container
                // and title.
                findViewById<ConstraintLayout>(R.id.campaign_container).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.containerLimitedOffer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.text_subscribe_activity_title).visibility = View.GONE
                findViewById<TextView>(R.id.text_limited_offer_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_subscribe_prirovex_pro).text = getString(R.string.subscribe_attention_sale_button_title)

                findViewById<ImageView>(R.id.image_weekly_banner).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_timer_off_white_24dp))
            } else {
                findViewById<ConstraintLayout>(R.id.campaign_container).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.containerLimitedOffer).visibility = View.GONE
                findViewById<TextView>(R.id.text_subscribe_activity_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.text_limited_offer_title).visibility = View.GONE
                // Trial users get the campaign title and button text; everyone else gets the
                // standard title with the sale button text.
                val isTrial = userManager.getIsTrial(this)
                if (isTrial) {
                    findViewById<TextView>(R.id.text_subscribe_activity_title).text = getString(R.string.subscribe_campaign_title)
                    findViewById<TextView>(R.id.btn_subscribe_prirovex_pro).text = getString(R.string.subscribe_attention_button_title)
                } else {
                    findViewById<TextView>(R.id.text_subscribe_activity_title).text = getString(R.string.subscribe_title)
                    findViewById<TextView>(R.id.btn_subscribe_prirovex_pro).text = getString(R.string.subscribe_attention_sale_button_title)
                }
                findViewById<ImageView>(R.id.image_weekly_banner).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.hachimaki_mikeo))
            }

        }

        // Goes through the overridden finish, so the caller gets no purchased flag.
        findViewById<TextView>(R.id.button_explain_prirovex_pro).setOnClickListener { finish() }

        findViewById<ConstraintLayout>(R.id.campaign_installed_plan).setOnClickListener {
            // The clicked view's id goes to showPurchaseUi before any purchase starts.
            viewModel.showPurchaseUi(it.id)
            // An eligible user always buys the limited-offer annual plan. Otherwise the campaign
            // decides, and any campaign other than the two below does nothing on click.
            if (viewModel.isEligible) {
                startPurchase(ProItem.ANNUAL_LIMITED_OFFER)
            } else {
                when (viewModel.campaign) {
                    ProExplainEntry.LIMITED_OFFER -> {
                        startPurchase(ProItem.ANNUAL_LIMITED_OFFER)
                    }
                    ProExplainEntry.NO_CAMPAIGNS -> {
                        startPurchase(ProItem.defaultItem(this))
                    }
                    else -> {}
                }
            }
        }
        findViewById<TextView>(R.id.button_subscribe_with_plan_info_dialog).setOnClickListener {
            PlanInfoDialog.newInstance().show(supportFragmentManager, null)
        }

        findViewById<TextView>(R.id.text_open_termsofservice).setOnClickListener {
            val url = getString(R.string.url_for_other_terms_of_service)
            UrlOpener(url).open(this)
        }
        findViewById<TextView>(R.id.text_open_privacypolicy).setOnClickListener {
            val url = getString(R.string.url_for_other_privacy_policy)
            UrlOpener(url).open(this)
        }
        // The plan-info button is hidden during a LIMITED_OFFER campaign.
        if (viewModel.campaign == ProExplainEntry.LIMITED_OFFER) {
            findViewById<TextView>(R.id.button_subscribe_with_plan_info_dialog).visibility = View.GONE
        }

        // Runs last, after the observers and listeners are in place.
        viewModel.openSubscribePage()
    }

    /**
     * Releases Realm, stops the ticker so it no longer touches views, and dismisses any spinner
     * still showing before the activity is torn down.
     */
    override fun onDestroy() {
        realm?.close()
        countdownDisposable?.dispose()
        dismissProgressDialog()
        super.onDestroy()
    }
}
