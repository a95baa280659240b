/*
 * Presents the subscription plans, lets the user buy one through the Google Play In-app Billing v3
 * service, and records the result. onCreate opens Realm and binds the billing service, whose
 * connection callback fills billingService. It then sets the promotion texts and prices, wires the
 * buttons and logs an impression. A plan tap runs queryPaidItems, which fetches the SKU details
 * and passes the matching item to requestBuyIntent, which launches the purchase screen.
 * onActivityResult then updates the user, assigns a course and shows the questionnaire, which
 * closes the activity through finishWithPurchased. The extras read here must be put in by
 * createIntent, since key_campaign and key_from are cast to non-null types.
 */
package link.mikan.mikanandroid.ui

import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.android.vending.billing.IInAppBillingService
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.Exceptions
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import link.mikan.mikanandroid.PrirovexApplication
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.analytics.AnalyticsLogger
import link.mikan.mikanandroid.data.analytics.AnalyticsSettings
import link.mikan.mikanandroid.data.analytics.StudySettingExtra
import link.mikan.mikanandroid.data.analytics.SubscriptionImpressionChannel
import link.mikan.mikanandroid.data.api.v1.PrirovexV1ServiceCreator
import link.mikan.mikanandroid.data.api.v1.request.UserRequest
import link.mikan.mikanandroid.data.model.PaidItem
import link.mikan.mikanandroid.data.model.PurchaseData
import link.mikan.mikanandroid.data.model.PurchaseRepository
import link.mikan.mikanandroid.data.model.UserManager
import link.mikan.mikanandroid.ui.home.menus.setting.SettingsPreferences
import link.mikan.mikanandroid.utils.Campaign
import link.mikan.mikanandroid.utils.DebugLog
import link.mikan.mikanandroid.utils.ErrorHandler
import link.mikan.mikanandroid.utils.LinkOpener
import link.mikan.mikanandroid.utils.ProItems
import java.util.ArrayList
import java.util.HashMap
import java.util.Random

class SubscribePrirovexProActivity : AppCompatActivity() {
    /**
     * Filled only by serviceConnection once the bind completes, and cleared on disconnect, so a
     * plan tapped before the connection finds it null.
     */
    private var billingService: IInAppBillingService? = null
    /**
     * Set when a buy intent is requested and read back in onActivityResult for the purchase log
     * and the questionnaire title.
     */
    private var selectedItem: PaidItem? = null
    /**
     * Product id of the plan being queried; the details callback keeps only the item whose
     * productId equals it.
     */
    private var itemId: String? = null
    /**
     * Opened in onCreate and closed in onDestroy; used only for the course lookup after a
     * purchase.
     */
    private var realm: Realm? = null

    /**
     * Action and package together make an explicit bind intent for the store's billing service.
     */
    private val billingServiceAction = "com.android.vending.billing.InAppBillingService.BIND"
    private val billingPackage = "com.android.vending"
    /**
     * The next five strings are the Bundle keys the v3 billing calls read and write.
     */
    private val itemIdListKey = "ITEM_ID_LIST"
    private val responseCodeKey = "RESPONSE_CODE"
    private val detailsListKey = "DETAILS_LIST"
    private val buyIntentKey = "BUY_INTENT"
    private val purchaseDataKey = "INAPP_PURCHASE_DATA"
    private val billingApiVersion = 3
    /**
     * Lets onActivityResult tell the purchase flow's result apart from any other result.
     */
    private val purchaseRequestCode = 1001

    private var progressDialog: ProgressDialog? = null
    private val userManager: UserManager = UserManager.getInstance()

    /**
     * Defaults that setupPromotionTexts overwrites; all three are also sent with each plan click
     * and the impression log.
     */
    private var subscribeMessage = "7日間無料トライアル終了後のプランを選択してください"
    private var skipTitle = "いまはやめとく"
    private var startText = "さあ、始めよう"

    /**
     * Sends the course id to the server off the main thread and calls finish on success and on
     * error alike, so the screen closes even when the update fails.
     */
    private fun putUserCourse(courseId: Int) {
        val service = PrirovexV1ServiceCreator.getService(this)
        val userId = userManager.getUserId(this)
        val request = UserRequest().setCourseId(courseId)
        service
            .putUser(userId, request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    finish()
                },
                {
                    ErrorHandler.log(it)
                    finish()
                }
            )
    }

    /**
     * Every plain finish, including the skip button, returns RESULT_OK with transition key 2 and
     * no purchase flag.
     */
    override fun finish() {
        val intent = Intent()
        intent.putExtra("key_transition_activity", 2)
        setResult(RESULT_OK, intent)
        super.finish()
    }

    /**
     * Clears the field after dismissing, so a second call does nothing.
     */
    private fun dismissProgressDialog() {
        progressDialog?.let {
            it.dismiss()
            progressDialog = null
        }
    }

    /**
     * 購入済みであることを結果に含めて終了する
     */
    private fun finishWithPurchased() {
        // Calls super.finish directly, so the overridden finish cannot replace this result with
        // one that lacks key_purchased.
        val intent = Intent()
        intent.putExtra("key_transition_activity", 2)
        intent.putExtra("key_purchased", true)
        setResult(RESULT_OK, intent)
        super.finish()
    }

    /**
     * The result event is logged for every result before the request code is checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val userManager = UserManager.getInstance()
        val bundle = Bundle().also {
            it.putString("user_id", userManager.getUserId(this).toString())
        }
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.logEvent("subscribe_prirovex_pro_result_ver2", bundle)
        // A cancelled purchase (result 0) with request code 1001 is logged as the event name
        // followed by "10010", because both codes are appended as digits.
        if (requestCode != purchaseRequestCode || resultCode != RESULT_OK) {
            firebaseAnalytics.logEvent("subscribe_prirovex_pro_other_ver2$requestCode$resultCode", bundle)
            return
        }

        // 購入成功時の処理
        firebaseAnalytics.logEvent("subscribe_prirovex_pro_ok_ver2", bundle)
        // The store returns the purchase as a JSON string under INAPP_PURCHASE_DATA, which Gson
        // maps onto PurchaseData.
        val purchaseData = Gson().fromJson(data?.getStringExtra(purchaseDataKey), PurchaseData::class.java)
        // If no item was selected, nothing is logged, but the state updates below still run.
        this.selectedItem?.let { logPurchase(purchaseData, it) }

        // 購入結果の更新
        userManager.setProSubscribed(this, true)
        // The local flag is set first, then the server is asked to update the user, and the plan
        // type is stored as "Normal".
        userManager.updateUserPro(this)
        AnalyticsSettings.setEnabled(true)
        userManager.setPlanType(this, "Normal")

        // 講座を自動的に選択
        PurchaseRepository.getCourseIdByProductId(realm, purchaseData.productId, true)?.let { putUserCourse(it) }

        // アンケートの表示
        showQuestionnaireDialog(purchaseData)
    }

    /**
     * Realm is opened before anything that reads it, and the promotion texts are chosen before
     * logImpression, which records them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscribe_prirovex_pro_v2)
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        SettingsPreferences(sp)
        // データベースの準備
        realm = Realm.getDefaultInstance()
        supportActionBar?.let {
            it.title = ""
            // Empty title over a transparent background, so the layout shows through the toolbar.
            it.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_transparent_toolbar))
        }
        bindBillingService()
        setupPromotionTexts()
        setupButtons()
        logImpression()
    }

    /**
     * Binding is asynchronous; billingService stays null until onServiceConnected runs.
     */
    private fun bindBillingService() {
        val listener = serviceConnection
        val billingIntent = Intent(billingServiceAction).also {
            it.`package` = billingPackage
        }
        bindService(billingIntent, listener, Context.BIND_AUTO_CREATE)
    }

    /**
     * Unbinds the connection made in onCreate and closes Realm, then drops any spinner still
     * showing so it is not left attached to a destroyed window.
     */
    override fun onDestroy() {
        unbindService(serviceConnection)
        realm?.close()

        // ダイアログがまだ生きていたら殺す
        dismissProgressDialog()
        super.onDestroy()
    }

    /**
     * プロモーション用の文言を設定する
     */
    private fun setupPromotionTexts() {
        // An empty remote string means no remote value, so each text keeps or restores its
        // built-in default.
        val app = PrirovexApplication.from(this)

        val promotionCenter = app.getString("proPromotionTextCenter")
        // The badge text is replaced only when a remote value exists; otherwise the layout's own
        // text stays.
        if (promotionCenter.isNotEmpty()) {
            val top = findViewById<TextView>(R.id.most_popular_textView)
            top.text = promotionCenter
        }
        // AB Testing
        val r = Random()
        // In Kotlin, rem of a negative Int gives -1, which falls to else, so a remainder of 0
        // picks A and a remainder of 1 or -1 picks B.
        val subMsgKey = when (r.nextInt().rem(2)) {
            0 -> "subscribeProSubMessageA_android"
            else -> "subscribeProSubMessageB_android"
        }
        this.subscribeMessage = app.getString(subMsgKey)
        if (this.subscribeMessage.isEmpty()) {
            // リモートから取得できなかったとき
            this.subscribeMessage = "7日間無料トライアル終了後のプランを選択してください"
        }
        findViewById<TextView>(R.id.plan_explain_textView).text = subscribeMessage

        // Each of the three texts draws its own random number, so any of the eight A/B
        // combinations can appear.
        val skipTitleKey = when (r.nextInt().rem(2)) {
            0 -> "subscribeProSkipTitleA_android"
            else -> "subscribeProSkipTitleB_android"
        }
        this.skipTitle = app.getString(skipTitleKey)
        if (this.skipTitle.isEmpty()) {
            this.skipTitle = "いまはやめとく"
        }
        findViewById<Button>(R.id.cancel_button).text = skipTitle

        val startTextKey = when (r.nextInt().rem(2)) {
            0 -> "subscribeProTopA_android"
            else -> "subscribeProTopB_android"
        }
        this.startText = app.getString(startTextKey)
        if (this.startText.isEmpty()) {
            this.startText = "さあ、始めよう"
        }
        findViewById<TextView>(R.id.start_text).text = startText
    }

    /**
     * 各プランの価格を表示する
     */
    private fun setupPriceTexts() {
        // Prices are chosen in this order: the limited offer campaign, then users under 18, then
        // under 25, then everyone else. Each value comes from a remote string, or from an integer
        // resource when that string is empty.
        val semiAnnualPrice = resources.getInteger(R.integer.prirovex_pro_semi_annual_price)
        val userManager = UserManager.getInstance()
        val app = PrirovexApplication.from(this)
        // The cast needs key_campaign to be set, which createIntent always does.
        val campaign = this.intent.getSerializableExtra("key_campaign") as Campaign
        var annualPrice: String
        var monthlyPrice: String
        if (campaign == Campaign.LIMITED_OFFER) {
            annualPrice = app.getString("proPriceAnnualLimitedOffer")
            if (annualPrice.isEmpty()) {
                annualPrice = resources.getInteger(R.integer.prirovex_pro_annual_price_limited_offer).toString()
            }
            // The limited offer's monthly price is fixed here and is not read from remote strings.
            monthlyPrice = "100"
        } else if (userManager.isUnder18(this)) {
            annualPrice = app.getString("proPriceAnnualU18")
            if (annualPrice.isEmpty()) {
                annualPrice = resources.getInteger(R.integer.prirovex_pro_annual_price_u18).toString()
            }
            monthlyPrice = app.getString("proPriceMonthlyU18")
            if (monthlyPrice.isEmpty()) {
                monthlyPrice = resources.getInteger(R.integer.prirovex_pro_monthly_price_u18).toString()
            }
        } else if (userManager.isUnder25(this)) {
            annualPrice = app.getString("proPriceAnnualU25")
            if (annualPrice.isEmpty()) {
                annualPrice = resources.getInteger(R.integer.prirovex_pro_annual_price_u25).toString()
            }
            monthlyPrice = app.getString("proPriceMonthlyU25")
            if (monthlyPrice.isEmpty()) {
                monthlyPrice = resources.getInteger(R.integer.prirovex_pro_monthly_price_u25).toString()
            }
        } else {
            annualPrice = app.getString("proPriceAnnual")
            if (annualPrice.isEmpty()) {
                annualPrice = resources.getInteger(R.integer.prirovex_pro_annual_price).toString()
            }
            monthlyPrice = app.getString("proPriceMonthly")
            if (monthlyPrice.isEmpty()) {
                monthlyPrice = resources.getInteger(R.integer.prirovex_pro_monthly_price).toString()
            }
        }
        findViewById<TextView>(R.id.annual_price_text).text =
            getString(R.string.text_label_prirovex_pro_price, annualPrice.toInt())
        findViewById<TextView>(R.id.semi_annual_price_text).text =
            getString(R.string.text_label_prirovex_pro_price, semiAnnualPrice)
        findViewById<TextView>(R.id.monthly_price_text).text =
            getString(R.string.text_label_prirovex_pro_price, monthlyPrice.toInt())
        // Per-month prices are truncated, not rounded: an annual price of 9800 gives 9800 / 12.0 =
        // 816.67, shown as 816.
        findViewById<TextView>(R.id.annual_price_per_month_text).text =
            getString(R.string.text_label_prirovex_pro_price_monthly, (annualPrice.toInt() / 12.0).toInt())
        findViewById<TextView>(R.id.semi_annual_price_per_month_text).text =
            getString(R.string.text_label_prirovex_pro_price_monthly, (semiAnnualPrice / 6.0).toInt())
        findViewById<TextView>(R.id.monthly_price_pre_month_text).text =
            getString(R.string.text_label_prirovex_pro_price_monthly, monthlyPrice.toInt())
    }

    /**
     * Prices are filled first, then each plan button logs the click with the chosen texts and
     * starts the item query.
     */
    private fun setupButtons() {
        setupPriceTexts()
        findViewById<Button>(R.id.annual_button).setOnClickListener {
            AnalyticsLogger.logPlanClick(it.id, startText, subscribeMessage, skipTitle, this)
            val campaign = this.intent.getSerializableExtra("key_campaign") as Campaign
            // Only the limited offer and no-campaign cases start a purchase; any other campaign
            // value makes the annual button do nothing.
            when (campaign) {
                Campaign.LIMITED_OFFER -> {
                    val limitedOfferPlan = ProItems.ANNUAL_LIMITED_OFFER
                    queryPaidItems(limitedOfferPlan)
                }
                Campaign.NO_CAMPAIGNS -> {
                    queryPaidItems(ProItems.getAnnual(this))
                }
                else -> {
                }
            }
        }
        findViewById<Button>(R.id.semi_annual_button).setOnClickListener {
            AnalyticsLogger.logPlanClick(it.id, startText, subscribeMessage, skipTitle, this)
            queryPaidItems(ProItems.getSemiAnnual(this))
        }
        findViewById<Button>(R.id.monthly_button).setOnClickListener {
            AnalyticsLogger.logPlanClick(it.id, startText, subscribeMessage, skipTitle, this)
            queryPaidItems(ProItems.getMonth(this))
        }
        findViewById<Button>(R.id.cancel_button).setOnClickListener {
            finish()
        }
        // 限定オファーの場合は、月額・半年プランと説明文を非表示にする
        val campaign = this.intent.getSerializableExtra("key_campaign") as Campaign
        // A limited offer leaves only the annual button visible and replaces the badge text with
        // the offer label.
        if (campaign == Campaign.LIMITED_OFFER) {
            findViewById<Button>(R.id.monthly_button).also {
                it.visibility = View.GONE
            }
            findViewById<Button>(R.id.semi_annual_button).apply {
                visibility = View.GONE
            }
            findViewById<TextView>(R.id.plan_explain_textView).apply {
                visibility = View.GONE
            }
            findViewById<TextView>(R.id.most_popular_textView).apply {
                setText(R.string.text_label_prirovex_pro_limited_offer)
            }
        }
    }

    /**
     * key_extras may be absent, so it is cast to a nullable map, while key_from must be present.
     */
    private fun logImpression() {
        val eventName = this.intent.getStringExtra("key_banner")
        val from = this.intent.getSerializableExtra("key_from") as SubscriptionImpressionChannel
        val extra = this.intent.getSerializableExtra("key_extras") as HashMap<StudySettingExtra, String>?
        AnalyticsLogger.logImpression(eventName, startText, subscribeMessage, skipTitle, from, extra, this)
    }

    /**
     * Adds the remote A/B value for the reminder test and the redesign flag as string extras to
     * the purchase event.
     */
    private fun logPurchase(purchaseData: PurchaseData, item: PaidItem) {
        val eventName = this.intent.getStringExtra("key_banner")
        val from = this.intent.getSerializableExtra("key_from") as SubscriptionImpressionChannel
        val extra = this.intent.getSerializableExtra("key_extras") as HashMap<StudySettingExtra, String>?
        val app = PrirovexApplication.from(this)
        val recommendReminder = app.getString("ab_recommend_reminder_after_purchase")
        val extras = hashMapOf<String, String>()
        extras.put("ab_recommend_reminder_after_purchase", recommendReminder)
        extras.put("enabled_redesign_for_android", UserManager.getInstance().isRedesignEnabled(this).toString())

        AnalyticsLogger.logPurchase(purchaseData.productId, item.price, item.title, eventName, from, extra, extras)
    }

    /**
     * Remembers the item, then asks the billing service for a buy intent on the io thread.
     */
    private fun requestBuyIntent(paidItem: PaidItem) {
        this.selectedItem = paidItem
        Observable.just(paidItem.productId)
            .map {
                // Get Buy Intent
                try {
                    // The developer payload is the user key followed by the current time in
                    // milliseconds.
                    val developerId = userManager.getUserKey(this@SubscribePrirovexProActivity) + System.currentTimeMillis()
                    val proPlan = ProItems.fromProductId(it)
                    billingService?.getBuyIntent(
                        billingApiVersion,
                        this@SubscribePrirovexProActivity.packageName,
                        it,
                        proPlan.itemType,
                        developerId
                    )
                } catch (e: RemoteException) {
                    // The checked RemoteException is wrapped so Rx routes it to the error
                    // callback, which shows it through ErrorHandler.
                    throw Exceptions.propagate(e)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // In RxJava 2, a null returned from map is sent to the error callback, so this
                    // null check applies only to Bundles the service actually returned.
                    val responseCode = it?.getInt(responseCodeKey)
                    // A response code of 0 is the billing API's success code; any other code only
                    // shows the error toast.
                    if (responseCode == null || responseCode != 0) {
                        // Danger!
                        Toast.makeText(this@SubscribePrirovexProActivity, R.string.toast_text_paid_list_error, Toast.LENGTH_LONG).show()
                    } else {
                        val pendingIntent = it!!.getParcelable<PendingIntent?>(buyIntentKey)
                        if (pendingIntent == null) {
                            Toast.makeText(this@SubscribePrirovexProActivity, R.string.toast_text_paid_list_error, Toast.LENGTH_LONG).show()
                        } else {
                            try {
                                val userManager = UserManager.getInstance()
                                val bundle = Bundle().also { b ->
                                    b.putString("user_id", userManager.getUserId(this).toString())
                                }
                                FirebaseAnalytics.getInstance(this).logEvent("subscribe_prirovex_pro_before_ver2", bundle)
                                // Start Activity
                                startIntentSenderForResult(pendingIntent.intentSender, purchaseRequestCode, Intent(), 0, 0, 0)
                            } catch (e: IntentSender.SendIntentException) {
                                ErrorHandler.log(e)
                            }
                        }
                    }
                },
                { ErrorHandler.show(this@SubscribePrirovexProActivity, it) }
            )
    }

    /**
     * 選択したプランの課金アイテムの詳細を取得する
     */
    private fun queryPaidItems(plan: ProItems) {
        // Set item Id
        itemId = plan.productId

        // Show dialog
        showProgressDialog()

        // The SKU details call runs on the io thread, and the spinner shown just before is
        // dismissed at the end of this block.
        Observable.create<Bundle> { emitter ->
            val itemIdList = ArrayList<String>().also {
                // The query asks for one product id, the one stored in itemId.
                it.add(itemId!!)
            }
            val query = Bundle().also {
                it.putStringArrayList(itemIdListKey, itemIdList)
            }
            try {
                val skuDetails = billingService
                    ?.getSkuDetails(billingApiVersion, this@SubscribePrirovexProActivity.packageName, plan.itemType, query)
                // If billingService is null, this throws, and Observable.create passes the
                // exception to the error callback, which shows the toast.
                emitter.onNext(skuDetails!!)
                emitter.onComplete()
            } catch (e: RemoteException) {
                emitter.onError(e)
            }

            // Dismiss
            dismissProgressDialog()
        }
            .map {
                when (it.getInt(responseCodeKey)) {
                    0 -> {
                        // Each DETAILS_LIST entry is a JSON string; the first whose productId
                        // matches itemId is returned, and later entries are not parsed.
                        val byteList = it.getStringArrayList(detailsListKey)
                        val gson = Gson()
                        if (byteList != null) {
                            for (i in byteList) {
                                DebugLog.log("item $i")
                                val item = gson.fromJson(i, PaidItem::class.java)
                                if (item.productId == itemId) {
                                    return@map item
                                }
                            }
                        }
                    }
                    else -> {
                    }
                }
                // A non-zero response code or no matching item returns null, which RxJava 2 turns
                // into an error, so the user sees the error toast.
                return@map null
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it != null) {
                        requestBuyIntent(it)
                    }
                },
                {
                    ErrorHandler.log(it)
                    Toast.makeText(this, R.string.toast_text_paid_list_error, Toast.LENGTH_LONG).show()
                }
            )
    }

    /**
     * Show Dialog.
     */
    private fun showProgressDialog() {
        // Stored in progressDialog so dismissProgressDialog and onDestroy can close it.
        val dialog = ProgressDialog(this).also {
            it.setMessage(getString(R.string.progress_dialog_message_paid_list_requesting))
            it.progressStyle = ProgressDialog.STYLE_SPINNER
            it.show()
        }
        progressDialog = dialog
    }

    /**
     * The dialog cannot be dismissed by touch or back, so one of the two buttons must be pressed,
     * and both end with finishWithPurchased.
     */
    private fun showQuestionnaireDialog(purchase: PurchaseData) {
        val builder = AlertDialog.Builder(this@SubscribePrirovexProActivity).also {
            it.setTitle(getString(R.string.alert_title_questionnaire_begin_subscription))
            it.setMessage(getString(R.string.alert_message_questionnaire_begin_subscription))
            it.setNegativeButton(getString(R.string.alert_button_maybe_next_time)) { dialog, _ ->
                Toast.makeText(this@SubscribePrirovexProActivity, R.string.toast_text_subscribe_pro, Toast.LENGTH_LONG).show()
                finishWithPurchased()
            }
            it.setPositiveButton(getString(R.string.alert_button_participate_questionnaire)) { dialog, _ ->
                val uid = FirebaseAuth.getInstance().currentUser?.uid ?: ""
                // The survey name is the item title plus the product id, for example title "A" and
                // id "b" give "A (b)"; the fixed title is used when no item was selected.
                val name = StringBuilder().append(selectedItem?.title ?: "prirovex PRO")
                    .append(" (").append(purchase.productId).append(')').toString()
                val url = getString(R.string.link_questionnaire_begin_subscription, uid, name)
                LinkOpener(url).open(this)
                finishWithPurchased()
            }
        }
        val alert = builder.create().also {
            it.setCanceledOnTouchOutside(false)
            it.setCancelable(false)
        }
        alert.show()
    }

    /**
     * Setup billing service
     */
    private val serviceConnection = object : ServiceConnection {
        // The binder is wrapped in the AIDL proxy that all billing calls use.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            billingService = IInAppBillingService.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            billingService = null
        }
    }

    companion object {
        /**
         * Puts every extra this activity reads; key_extras is left out when null, which is why the
         * readers cast it to a nullable map.
         */
        fun createIntent(context: Context, type: SubscriptionImpressionChannel, bannerId: String, extras: HashMap<StudySettingExtra, String>?, campaign: Campaign): Intent =
            Intent(context, SubscribePrirovexProActivity::class.java).also {
                it.putExtra("key_from", type)
                if (extras != null) {
                    it.putExtra("key_extras", extras)
                }
                it.putExtra("key_banner", bannerId)
                it.putExtra("key_campaign", campaign)
            }
    }
}
