/*
 * Shows a subscription pitch screen as a list: a header banner, one row per benefit read from
 * string and icon resource arrays chosen by the account's exam category, an optional discount row,
 * and a footer with terms and privacy links. onCreate builds the rows, fills the adapter, chooses
 * the subscribe button caption and logs the purchase flow. The subscribe button starts the
 * subscribe screen for a result. onActivityResult then either finishes with a purchase flag or
 * backs out, and both paths return RESULT_OK to the caller. The header image loads asynchronously
 * into a CompositeDisposable that onDestroy clears.
 */
package link.prirovex.mikanandroid.legacy.ui

import account.AccountManager
import account.ExamType
import analytics.AnalyticsTracker
import analytics.EntryPoint
import analytics.ExtrasKey
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import common.Campaign
import common.UrlOpener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.MessageFormat
import java.util.HashMap
import java.util.Random
import link.prirovex.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ViewIds
import link.prirovex.mikanandroid.utils.S3Manager

class PrirovexProExplainActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun createIntent(context: Context, from: EntryPoint, extras: HashMap<ExtrasKey, String>?): Intent {
            return buildIntent(context, from, extras)
        }

        /**
         * Stores the entry point, optional analytics extras and campaign under string keys that
         * logPurchaseFlow, bannerKey and the subscribe click read back; extras are put only when
         * non-null, and campaign defaults to NO_CAMPAIGNS.
         */
        fun buildIntent(context: Context, from: EntryPoint, extras: HashMap<ExtrasKey, String>?, campaign: Campaign = Campaign.NO_CAMPAIGNS): Intent {
            val intent = Intent(context, PrirovexProExplainActivity::class.java)
            intent.putExtra("key_from", from)
            extras?.let { intent.putExtra("key_extras", it) }
            intent.putExtra("key_campaign", campaign)
            return intent
        }
    }

    /**
     * Recomputed on every read from the current category name, matched by case-insensitive prefix
     * in the order shown. For example, a name of "toeic_listening" gives TOEIC, and a null
     * category becomes "" and falls through to OTHER.
     */
    val examCategory: ExamCategory
        get() {
            val category = AccountManager.getInstance().currentCategory(this)?.name ?: ""
            return if (category.startsWith("TOEIC", ignoreCase = true)) {
                ExamCategory.TOEIC
            } else if (category.startsWith("SCHOOL", ignoreCase = true)) {
                ExamCategory.SCHOOL
            } else if (category.startsWith("JUKEN", ignoreCase = true)) {
                ExamCategory.JUKEN
            } else if (category.startsWith("CENTER", ignoreCase = true)) {
                ExamCategory.CENTER
            } else {
                ExamCategory.OTHER
            }
        }

    /**
     * Ties startActivityForResult in the subscribe click to the check in onActivityResult.
     */
    private val subscribeRequestCode = 9992
    /**
     * Holds the header image URL subscriptions created in onBindViewHolder so that onDestroy can
     * drop them.
     */
    private val disposables = CompositeDisposable()
    private lateinit var viewModel: ExplainViewModel

    /**
     * SCHOOL, JUKEN and CENTER share one set of arrays. Each title, message and icon at the same
     * index form one row, then at most one discount row is appended. For example, four category
     * entries plus a first-time discount give five rows.
     */
    private fun buildItems(): List<DescriptionData> {
        val items = mutableListOf<DescriptionData>()
        val res = resources
        val titles: Array<String>
        val messages: Array<String>
        val iconIds: TypedArray
        when (examCategory) {
            ExamCategory.TOEIC -> {
                titles = res.getStringArray(R.array.pro_description_toeic_titles)
                messages = res.getStringArray(R.array.pro_description_toeic_messages)
                iconIds = res.obtainTypedArray(R.array.pro_description_toeic_icon_ids)
            }
            ExamCategory.SCHOOL, ExamCategory.JUKEN, ExamCategory.CENTER -> {
                titles = res.getStringArray(R.array.pro_description_school_titles)
                messages = res.getStringArray(R.array.pro_description_schol_messages)
                iconIds = res.obtainTypedArray(R.array.pro_description_school_icon_ids)
            }
            ExamCategory.OTHER -> {
                titles = res.getStringArray(R.array.pro_description_titles)
                messages = res.getStringArray(R.array.pro_description_messages)
                iconIds = res.obtainTypedArray(R.array.pro_description_icon_ids)
            }
        }

        // The discount arrays must each hold exactly two entries: index 0 is used for the first
        // discount and index 1 for the second. The check below throws otherwise.
        val discountTitles = res.getStringArray(R.array.pro_description_discount_titles)
        val discountMessages = res.getStringArray(R.array.pro_description_discount_messages)
        val discountIconIds = res.obtainTypedArray(R.array.pro_description_discount_icon_ids)

        // check resources
        if (discountTitles.size != discountMessages.size || discountMessages.size != discountIconIds.length() || discountIconIds.length() != 2) {
            throw IllegalStateException(MessageFormat.format("Illegal resources amount. discount_title:{0}, discount_messages:{1}, discount_iconIds:{2}", discountTitles.size, discountMessages.size, discountIconIds.length()))
        }
        // The three category arrays are walked by shared index, so a length mismatch would
        // misalign or overrun rows; it is rejected up front with the counts in the message.
        if (titles.size != messages.size || messages.size != iconIds.length()) {
            throw IllegalStateException(MessageFormat.format("Illegal resources amount. title:{0}, messages:{1}, iconIds:{2}", titles.size, messages.size, iconIds.length()))
        }

        // The TypedArray is recycled in finally so it is released even if building a row throws; a
        // missing icon yields -1 from getResourceId.
        try {
            for (i in 0 until iconIds.length()) {
                val title = titles[i]
                val message = messages[i]
                val iconId = iconIds.getResourceId(i, -1)
                items.add(DescriptionData(title, message, iconId, RowType.ITEM))
            }
        } finally {
            iconIds.recycle()
        }

        // The first-discount check wins when both apply, so at most one discount row is ever
        // added.
        val accountManager = AccountManager.getInstance()
        if (accountManager.isEligibleForFirstDiscount(this)) {
            // 初めて、一番上だけ
            val title = discountTitles[0]
            val message = discountMessages[0]
            val iconId = discountIconIds.getResourceId(0, -1)
            items.add(DescriptionData(title, message, iconId, RowType.ITEM))
        } else if (accountManager.isEligibleForSecondDiscount(this)) {
            // 二度目以降、二つ目だけ
            val title = discountTitles[1]
            val message = discountMessages[1]
            val iconId = discountIconIds.getResourceId(1, -1)
            items.add(DescriptionData(title, message, iconId, RowType.ITEM))
        }

        // The discount TypedArray is read only above, so it is released after the optional row is
        // taken.
        discountIconIds.recycle()

        return items
    }

    private fun trackButtonTap(buttonTitle: String) {
        AnalyticsTracker.logButtonTap(buttonTitle, this)
    }

    /**
     * A missing or non-EntryPoint "key_from" extra both fall back to NOT_IMPLEMENTED; extras stay
     * null if absent or of another type.
     */
    private fun logPurchaseFlow(key: String, buttonTitle: String) {
        val from = if (intent.hasExtra("key_from")) {
            intent.getSerializableExtra("key_from") as? EntryPoint ?: EntryPoint.NOT_IMPLEMENTED
        } else {
            EntryPoint.NOT_IMPLEMENTED
        }
        val extras = intent.getSerializableExtra("key_extras") as? HashMap<ExtrasKey, String>
        AnalyticsTracker.logPurchaseFlow(key, buttonTitle, from, extras, this)
    }

    /**
     * Calls super.onBackPressed directly because this class's onBackPressed would replace the
     * result with one lacking "key_from_purchase" and "bookId". The bookId is forwarded from this
     * activity's own launch extras.
     */
    private fun finishWithPurchase() {
        val intent = Intent()
        intent.putExtra("key_select_drawer", R.id.nav_main)
        intent.putExtra("key_from_purchase", true)
        intent.putExtra("bookId", getIntent().extras?.getString("bookId"))
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    /**
     * Acts only on an OK result from the subscribe request whose "key_transition_activity" is 2. A
     * purchased flag finishes with the purchase result; otherwise it backs out like the back
     * button. Any other transition value leaves the screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == subscribeRequestCode) {
            data?.let {
                it.extras?.getInt("key_transition_activity")?.let { transition ->
                    if (transition == 2) {
                        if (it.extras?.getBoolean("key_purchased", false) == true) {
                            finishWithPurchase()
                        } else {
                            onBackPressed()
                        }
                    }
                }
            }
        }
    }

    /**
     * Every plain exit reports RESULT_OK with a drawer selection, so the caller sees OK even
     * without a purchase.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("key_select_drawer", R.id.nav_main)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    /**
     * The view model must exist before the adapter binds, because bannerKey reads
     * viewModel.examType when the header row is bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prirovex_pro_explain)

        val preferences = PreferenceManager.getDefaultSharedPreferences(this@PrirovexProExplainActivity)
        viewModel = ExplainViewModel(preferences)

        val explainListView = findViewById<RecyclerView>(ViewIds.explainList)
        // buildItems throws IllegalStateException on mismatched resource arrays, which aborts
        // creation of the screen.
        val items = buildItems()
        val adapter = ExplainAdapter(this, items)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        explainListView.layoutManager = layoutManager
        explainListView.adapter = adapter
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The non-null assertion assumes the divider drawable resource always resolves.
        val dividerDrawable: Drawable = ContextCompat.getDrawable(this, R.drawable.mikanpro_explain_list_divider)!!

        dividerItemDecoration.setDrawable(dividerDrawable)
        explainListView.addItemDecoration(dividerItemDecoration)

        // Without a LIMITED_OFFER campaign, the caption key is chosen at random between two
        // variants. A negative odd nextInt gives a remainder of -1, so it lands on B like any
        // other odd value.
        val rand = Random()
        val campaign = intent.getSerializableExtra("key_campaign") as? Campaign
        val subscribeButtonCaptionKey = if (campaign == Campaign.LIMITED_OFFER) {
            "proExplainTitleLimitedOffer_android"
        } else if (rand.nextInt() % 2 == 0) {
            "proExplainButtonTitleA_android"
        } else {
            "proExplainButtonTitleB_android"
        }

        // An unset or empty remote config value falls back to a fixed Japanese caption, so the
        // assertions on subscribeButtonCaption below hold.
        var subscribeButtonCaption = PrirovexApplication.from(this).getConfigString(subscribeButtonCaptionKey)
        if (subscribeButtonCaption.isNullOrEmpty()) {
            subscribeButtonCaption = "購入する"
        }
        findViewById<Button>(ViewIds.subscribeButton).text = subscribeButtonCaption
        // Reads launch extras again on each tap and passes the current banner key, so the
        // subscribe screen gets the same banner choice as the header.
        findViewById<Button>(ViewIds.subscribeButton).setOnClickListener {
            val from = intent.getSerializableExtra("key_from") as? EntryPoint ?: EntryPoint.NOT_IMPLEMENTED
            val extras = intent.getSerializableExtra("key_extras") as HashMap<ExtrasKey, String>?
            val item = intent.getSerializableExtra("key_campaign") as? Campaign ?: Campaign.NO_CAMPAIGNS
            startActivityForResult(SubscribePrirovexProActivity.createIntent(this, from, adapter.bannerKey, extras, item), subscribeRequestCode)
            trackButtonTap(subscribeButtonCaption!!)
        }

        // Logs the purchase flow once per creation, using the banner key and the caption actually
        // shown.
        logPurchaseFlow(adapter.bannerKey, subscribeButtonCaption!!)

    }

    /**
     * Clearing disposes pending URL requests so they do not call back into views of a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    /**
     * These values are the RecyclerView view types, which getItemViewType returns and
     * onCreateViewHolder compares.
     */
    internal enum class RowType(val value: Int) { HEADER(2), FOOTER(1), ITEM(0) }

    enum class ExamCategory { TOEIC, SCHOOL, JUKEN, CENTER, OTHER }

    /**
     * imageId may be -1 when an icon array entry is not a resource reference.
     */
    internal data class DescriptionData(val title: String,
                                        val message: String,
                                        @DrawableRes val imageId: Int,
                                        val type: RowType)

    /**
     * Inner classes keep a reference to the activity; the adapter relies on this for the intent,
     * viewModel, examCategory and disposables.
     */
    internal inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val titleView: TextView = view.findViewById(R.id.title) as TextView
        val messageView: TextView = view.findViewById(R.id.message) as TextView
        val imageView: ImageView = view.findViewById(R.id.image) as ImageView
    }

    internal inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.header_image) as ImageView
    }

    internal inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val termsOfServiceButton: Button = view.findViewById(R.id.button_terms_of_service) as Button
        val privacyPolicyButton: Button = view.findViewById(R.id.button_privacy_policy) as Button
    }

    /**
     * Lays out the rows with the header at position 0, items at 1..n and the footer at n+1. For
     * example, with five items the footer sits at position 6 and getItemCount returns 7.
     */
    internal inner class ExplainAdapter(context: Context, private val items: List<DescriptionData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var headerView: View? = null
        private var footerView: View? = null

        /**
         * The campaign takes precedence over the exam type, and exam type over category. SCHOOL
         * maps to the "JUKEN" banner key, while JUKEN, CENTER and OTHER all get the generic key.
         * The result names a remote config entry, not an image.
         */
        val bannerKey: String
            get() {
                val campaign = intent.getSerializableExtra("key_campaign") as? Campaign
                return if (campaign == Campaign.LIMITED_OFFER) {
                    "proExplainTopBannerFor24LimitedOffer"
                } else if (viewModel.examType == ExamType.IXSANEX) {
                    "proExplainTopBannerIxsanex"
                } else {
                    when (examCategory) {
                        ExamCategory.TOEIC -> "proExplainTopBannerTOEIC"
                        ExamCategory.SCHOOL -> "proExplainTopBannerJUKEN"
                        else -> "proExplainTopBanner"
                    }
                }
            }

        /**
         * Used both as the placeholder and as the error image for the remote header load.
         */
        val headerImageRes: Int
            get() = when (examCategory) {
                ExamCategory.TOEIC -> R.drawable.header_pro_subscribe_toeic
                ExamCategory.SCHOOL -> R.drawable.header_pro_subscribe_school
                else -> R.drawable.header_pro_subscribe
            }

        // one extra row each for the header and the footer
        override fun getItemCount(): Int {
            return items.size + 2
        }

        /**
         * The header check runs first, so with zero items position 0 is the header and position 1
         * is the footer.
         */
        override fun getItemViewType(position: Int): Int = when {
            isHeaderPosition(position) -> RowType.HEADER.value
            isFooterPosition(position) -> RowType.FOOTER.value
            else -> RowType.ITEM.value
        }

        private fun isHeaderPosition(position: Int): Boolean {
            return position == 0
        }

        private fun isFooterPosition(position: Int): Boolean {
            return position == items.size + 1
        }

        /**
         * The holder casts are safe-cast, so a mismatched holder binds nothing instead of
         * throwing.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewType = getItemViewType(position)
            when {
                viewType == RowType.ITEM.value -> {
                    val itemHolder = holder as? ItemViewHolder
                    // position 0 is the header row
                    val itemPosition = position - 1
                    // itemPosition runs 0..n-1 for rows 1..n, matching the items list.
                    itemHolder?.titleView?.text = items[itemPosition].title
                    itemHolder?.messageView?.text = items[itemPosition].message
                    itemHolder?.imageView?.setImageResource(items[itemPosition].imageId)
                }
                viewType == RowType.HEADER.value -> {
                    val headerHolder = holder as? HeaderViewHolder
                    // A generic header is set immediately, so something shows before the remote
                    // URL resolves or if it fails.
                    headerHolder?.imageView?.setImageResource(R.drawable.header_pro_subscribe)

                    val imageGetToKey = bannerKey
                    val placeHolder = headerImageRes
                    val imageName = PrirovexApplication.from(this@PrirovexProExplainActivity).getConfigString(imageGetToKey)

                    // The config value for bannerKey is appended to a category prefix to build the
                    // object name. The presigned URL is made on the io scheduler and loaded by
                    // Picasso on the main thread. Errors are swallowed, leaving the generic image
                    // in place.
                    disposables.add(S3Manager.createPresignedUrl(this@PrirovexProExplainActivity, getString(R.string.s3_category_explain_pro) + imageName)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ url -> Picasso.get().load(url).placeholder(placeHolder).error(placeHolder).into(headerHolder?.imageView) }, { _ -> }))
                }
                viewType == RowType.FOOTER.value -> {
                    val footerHolder = holder as? FooterViewHolder
                    footerHolder?.termsOfServiceButton?.setOnClickListener {
                        UrlOpener(getString(R.string.url_terms_of_service)).open(this@PrirovexProExplainActivity)
                    }
                    footerHolder?.privacyPolicyButton?.setOnClickListener {
                        UrlOpener(getString(R.string.url_privacy_policy)).open(this@PrirovexProExplainActivity)
                    }
                }
            }
        }

        /**
         * Header and footer views are inflated from their own layouts and stored in fields. Every
         * other view type, including unknown ones, gets an item row holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val tmpItemView = LayoutInflater.from(parent.context).inflate(R.layout.list_row_subscribe_prirovex_pro, parent, false)
            return if (viewType == RowType.HEADER.value) {
                headerView = LayoutInflater.from(parent.context).inflate(R.layout.header_subscribe_prirovex_pro, parent, false)
                HeaderViewHolder(headerView!!)
            } else if (viewType == RowType.FOOTER.value) {
                footerView = LayoutInflater.from(parent.context).inflate(R.layout.footer_subscribe_prirovex_pro, parent, false)
                FooterViewHolder(footerView!!)
            } else if (viewType == RowType.ITEM.value) {
                ItemViewHolder(tmpItemView)
            } else {
                ItemViewHolder(tmpItemView)
            }
        }
    }
}
