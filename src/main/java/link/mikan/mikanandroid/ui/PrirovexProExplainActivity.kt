/*
 * Shows an explanation screen for a paid plan: a header banner, a list of feature rows, a footer
 * with terms and privacy links, and an action button. onCreate builds the rows from resource
 * arrays chosen by the user's current category. It then attaches ExplainAdapter to a RecyclerView
 * and takes the button label from a remote string, whose key depends on the campaign extra or a
 * random A/B split. The adapter offsets positions by one for the header and loads the banner from
 * a presigned URL fetched off the main thread, keeping that subscription until onDestroy. Results
 * from the subscribe screen, started with requestCode, come back through onActivityResult and are
 * passed on with setResult.
 */
package link.mikan.mikanandroid.ui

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
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import link.mikan.mikanandroid.PrirovexApplication
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.event.ProFeatureType
import link.mikan.mikanandroid.data.event.PurchaseNavigator
import link.mikan.mikanandroid.data.event.StudySettingExtra
import link.mikan.mikanandroid.data.user.AccountType
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.utils.Campaign
import link.mikan.mikanandroid.utils.LinkOpener
import link.prirovex.mikanandroid.utils.S3Manager
import link.prirovex.mikanandroid.ui.subscribe.SubscribePrirovexProActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.MessageFormat
import java.util.Random

class PrirovexProExplainActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun createIntent(
            context: Context,
            from: ProFeatureType,
            extras: HashMap<StudySettingExtra, String>?,
            campaign: Campaign = Campaign.NO_CAMPAIGNS
        ): Intent {
            return Intent(context, PrirovexProExplainActivity::class.java).also {
                it.putExtra(
                    "key_from", from
                )
                // The extras are put only when non-null, so later reads of key_extras get null
                // through their nullable casts.
                extras?.let { extras ->
                    it.putExtra("key_extras", extras)
                }
                it.putExtra("key_campaign", campaign)
            }
        }
    }

    /**
     * Set in onCreate before the adapter is used; getBannerKey reads the account type from it.
     */
    private lateinit var viewModel: ProExplainViewModel2

    /**
     * Passed to startActivityForResult for the subscribe screen; onActivityResult ignores results
     * that carry any other code.
     */
    private val requestCode = 9992

    private val disposables = CompositeDisposable()

    /**
     * These values are returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder, so all three must stay distinct.
     */
    enum class RowType(val value: Int) {
        HEADER(2),
        FOOTER(1),
        ITEM(0),
    }

    /**
     * Derived from the current category name by getPlanType; it selects the description arrays,
     * the header drawable and the banner key.
     */
    enum class PlanType {
        TOEIC,
        SCHOOL,
        JUKEN,
        CENTER,
        OTHER,
    }

    /**
     * One feature row; imageId is a drawable id, or -1 when the typed array slot holds no
     * resource.
     */
    data class DescriptionData(val title: String, val message: String, val imageId: Int, val type: RowType)

    /**
     * Adapter positions are one more than list indexes: position 0 is the header, 1 to items.size
     * are rows, and items.size + 1 is the footer. With 4 items the count is 6 and the footer sits
     * at position 5.
     */
    inner class ExplainAdapter(context: Context, itemList: List<DescriptionData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val items = itemList

        /**
         * Each holds the most recently inflated header or footer; the holder is built from it
         * straight away.
         */
        private var headerView: View? = null
        private var footerView: View? = null

        private fun isHeaderPosition(position: Int): Boolean {
            return position == 0
        }

        private fun isFooterPosition(position: Int): Boolean {
            // With 3 items the footer is at position 4, right after the last row at position 3.
            return position == items.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            return if (isHeaderPosition(position)) {
                RowType.HEADER.value
            } else if (isFooterPosition(position)) {
                RowType.FOOTER.value
            } else {
                RowType.ITEM.value
            }
        }

        /**
         * Any view type other than the header or footer value gets the feature row layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val itemView = inflater.inflate(R.layout.list_row_subscribe_prirovex_pro, parent, false)
            return if (viewType == RowType.HEADER.value) {
                headerView = LayoutInflater.from(parent.context).inflate(R.layout.header_subscribe_prirovex_pro, parent, false)
                HeaderViewHolder(headerView!!)
            } else if (viewType == RowType.FOOTER.value) {
                footerView = LayoutInflater.from(parent.context).inflate(R.layout.footer_subscribe_prirovex_pro, parent, false)
                FooterViewHolder(footerView!!)
            } else {
                ItemViewHolder(itemView)
            }
        }

        /**
         * Picks the remote config key for the top banner in a fixed order: the limited-offer
         * campaign first, then the IXSANEX account type, then the plan. For example, a TOEIC user
         * with no campaign and another account type gets proExplainTopBannerTOEIC, while SCHOOL,
         * CENTER and OTHER get the generic key. The same key goes to the subscribe screen.
         */
        fun getBannerKey(): String {
            val campaign = intent.getSerializableExtra("key_campaign") as? Campaign
            if (campaign == Campaign.LIMITED_OFFER) {
                return "proExplainTopBannerFor24LimitedOffer"
            }

            if (viewModel.getAccountType() == AccountType.IXSANEX) {
                return "proExplainTopBannerIxsanex"
            }

            return when (getPlanType()) {
                PlanType.TOEIC -> "proExplainTopBannerTOEIC"
                PlanType.JUKEN -> "proExplainTopBannerJUKEN"
                else -> "proExplainTopBanner"
            }
        }

        /**
         * This bundled drawable is the Picasso placeholder and error image. JUKEN and CENTER fall
         * back to the generic header, even though JUKEN has its own banner key.
         */
        fun getHeaderImageResId(): Int {
            return when (getPlanType()) {
                PlanType.TOEIC -> R.drawable.header_pro_subscribe_toeic
                PlanType.SCHOOL -> R.drawable.header_pro_subscribe_school
                else -> R.drawable.header_pro_subscribe
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewType = getItemViewType(position)

            if (viewType == RowType.ITEM.value) {
                val itemHolder = holder as? ItemViewHolder
                // Skips the header row, so position 1 maps to items[0].
                val realPosition = position - 1
                itemHolder?.apply {
                    titleView.text = items[realPosition].title
                    messageView.text = items[realPosition].message
                    imageView.setImageResource(items[realPosition].imageId)
                }

            } else if (viewType == RowType.HEADER.value) {
                val headerHolder = holder as? HeaderViewHolder
                // Shows the generic bundled header at once, before any remote image arrives.
                headerHolder?.imageView?.setImageResource(R.drawable.header_pro_subscribe)

                val key = getBannerKey()
                val headerImageResId = getHeaderImageResId()
                // The remote string is appended to the category string resource to form the object
                // path handed to S3Manager.
                val imageUrl = PrirovexApplication.from(this@PrirovexProExplainActivity).getRemoteString(key)

                val s3Path = S3Manager.fetchPresignedUrl(this@PrirovexProExplainActivity, getString(R.string.s3_category_explain_pro) + imageUrl)
                // The URL lookup runs off the main thread and the result is observed back on the
                // main thread before Picasso touches the view; the subscription is held so
                // onDestroy can dispose it. A failed lookup keeps the bundled header.
                disposables.add(
                    s3Path.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ImageLoadSubscriber(headerImageResId, headerHolder), Consumer<Throwable> { })
                )

            } else if (viewType == RowType.FOOTER.value) {
                val footerHolder = holder as? FooterViewHolder
                // Both buttons open fixed URLs from string resources; the listeners are set again
                // on every bind.
                footerHolder?.termsButton?.setOnClickListener {
                    LinkOpener(getString(R.string.url_terms_of_service)).open(this@PrirovexProExplainActivity)
                }
                footerHolder?.privacyButton?.setOnClickListener {
                    LinkOpener(getString(R.string.url_privacy_policy)).open(this@PrirovexProExplainActivity)
                }
            }
        }

        /**
         * On a successful URL lookup, loads the URL into the header image. The plan's bundled
         * header shows while the image loads and also if loading fails.
         */
        inner class ImageLoadSubscriber(private val headerImageResId: Int, private val headerViewHolder: HeaderViewHolder?): Consumer<String> {
            override fun accept(url: String) {
                Picasso.get().load(url)
                    .placeholder(headerImageResId)
                    .error(headerImageResId)
                    .into(headerViewHolder?.imageView)
            }
        }

        // one extra row each for the header and the footer
        override fun getItemCount(): Int {
            return items.size + 2
        }
    }

    /**
     * Takes the plan's parallel title, message and icon arrays and pairs them by index into ITEM
     * rows. It then appends at most one discount row: index 0 when isFirstDiscount holds,
     * otherwise index 1 when isSecondDiscount holds. Each discount array must hold exactly two
     * entries, and the plan arrays must share one length. Otherwise an IllegalStateException with
     * the counts is thrown, which aborts onCreate.
     */
    private fun buildDescriptions(): List<DescriptionData> {
        val descriptionList: MutableList<DescriptionData> = mutableListOf()
        val res = resources

        val titles: Array<String>
        val messages: Array<String>
        val iconIds: TypedArray

        when (getPlanType()) {
            PlanType.TOEIC -> {
                titles = res.getStringArray(R.array.pro_description_toeic_titles)
                messages = res.getStringArray(R.array.pro_description_toeic_messages)
                iconIds = res.obtainTypedArray(R.array.pro_description_toeic_icon_ids)
            }
            // These three plans share the school resource set.
            PlanType.SCHOOL, PlanType.JUKEN, PlanType.CENTER -> {
                titles = res.getStringArray(R.array.pro_description_school_titles)
                messages = res.getStringArray(R.array.pro_description_schol_messages)
                iconIds = res.obtainTypedArray(R.array.pro_description_school_icon_ids)
            }
            PlanType.OTHER -> {
                titles = res.getStringArray(R.array.pro_description_titles)
                messages = res.getStringArray(R.array.pro_description_messages)
                iconIds = res.obtainTypedArray(R.array.pro_description_icon_ids)
            }
        }

        val discountTitles = res.getStringArray(R.array.pro_description_discount_titles)
        val discountMessages = res.getStringArray(R.array.pro_description_discount_messages)
        val discountIconIds = res.obtainTypedArray(R.array.pro_description_discount_icon_ids)

        // With counts 2, 2 and 3, for example, this throws with "discount_title:2,
        // discount_messages:2, discount_iconIds:3".
        if (discountTitles.size != discountMessages.size || discountMessages.size != discountIconIds.length() || discountIconIds.length() != 2) {
            val format = "Illegal resources amount. discount_title:{0}, discount_messages:{1}, discount_iconIds:{2}"
            val message = MessageFormat.format(format, discountTitles.size, discountMessages.size, discountIconIds.length())
            throw IllegalStateException(message)
        }
        if (titles.size == messages.size && messages.size == iconIds.length()) {
            try {
                for (i in 0 until iconIds.length()) {
                    val title = titles[i]
                    val message = messages[i]
                    // -1 is the default when the slot holds no resource reference.
                    val iconId = iconIds.getResourceId(i, -1)
                    descriptionList.add(DescriptionData(title, message, iconId, RowType.ITEM))
                }
            } finally {
                // Recycled in finally, so the TypedArray is released even if indexing throws.
                iconIds.recycle()
            }

            val userManager = UserManager.getInstance()
            // The first discount is checked first, so a user for whom both checks hold gets only
            // the first row.
            if (userManager.isFirstDiscount(this)) {
                val title = discountTitles[0]
                val message = discountMessages[0]
                val iconId = discountIconIds.getResourceId(0, -1)
                descriptionList.add(DescriptionData(title, message, iconId, RowType.ITEM))
            } else if (userManager.isSecondDiscount(this)) {
                val title = discountTitles[1]
                val message = discountMessages[1]
                val iconId = discountIconIds.getResourceId(1, -1)
                descriptionList.add(DescriptionData(title, message, iconId, RowType.ITEM))
            }
            discountIconIds.recycle()

        } else {
            val message = MessageFormat.format(
                "Illegal resources amount. title:{0}, messages:{1}, iconIds:{2}",
                titles.size,
                messages.size,
                iconIds.length()
            )
            throw IllegalStateException(message)
        }

        return descriptionList
    }

    /**
     * Matches the current category name without regard to case, so "toeic" gives TOEIC. A null
     * category or an unmatched name gives OTHER. The value is recomputed on each call, so the
     * adapter sees the category as it is at bind time.
     */
    fun getPlanType(): PlanType {
        val name = UserManager.getInstance().getCurrentCategory(this)?.name ?: ""
        return when {
            name.equals("TOEIC", ignoreCase = true) -> PlanType.TOEIC
            name.equals("SCHOOL", ignoreCase = true) -> PlanType.SCHOOL
            name.equals("JUKEN", ignoreCase = true) -> PlanType.JUKEN
            name.equals("CENTER", ignoreCase = true) -> PlanType.CENTER
            else -> PlanType.OTHER
        }
    }

    private fun launchPurchaseScreen(key: String) {
        val actions = PurchaseNavigator
        actions.launchPurchase(key, this)
    }

    private fun openSubscribeScreen(key: String, label: String) {
        val actions = PurchaseNavigator
        // Falls back to NOT_IMPLEMENTED when the extra is absent or not a ProFeatureType.
        val from = intent.takeIf { it.hasExtra("key_from") }?.let {
            intent.getSerializableExtra("key_from") as? ProFeatureType
        } ?: ProFeatureType.NOT_IMPLEMENTED
        val extras = intent.getSerializableExtra("key_extras") as? HashMap<StudySettingExtra, String>? // nullable
        actions.launchSubscribe(key, label, from, extras, this)
    }

    /**
     * Returns OK with the nav_main drawer selection, a purchase flag and bookId copied from the
     * starting intent (null if it has none). It calls super.onBackPressed directly, because this
     * class's override would call setResult again with an intent lacking these extras.
     */
    private fun finishWithPurchase() {
        val intent = Intent().also { intent ->
            intent.putExtra(
                "key_select_drawer",
                R.id.nav_main
            )
            intent.putExtra("key_from_purchase", true)
            intent.putExtra("bookId", getIntent().extras?.getString("bookId"))
        }
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only OK results for this screen's request code are handled. A missing
        // key_transition_activity reads as 0, so only an explicit 2 acts: the purchased flag then
        // chooses between finishing with purchase data and a plain back.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            if (data != null) {
                val tna = data.extras?.getInt("key_transition_activity")
                if (tna == 2) {
                    if (data.extras?.getBoolean("key_purchased", false) == true) {
                        finishWithPurchase()
                    } else {
                        onBackPressed()
                    }
                }
            }
        }
    }

    /**
     * Each back press sets an OK result that selects the nav_main drawer item.
     */
    override fun onBackPressed() {
        val intent = Intent().also { intent ->
            intent.putExtra("key_select_drawer", R.id.nav_main)
        }
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prirovex_pro_explain)

        // Created before the adapter because getBannerKey, called at the end of onCreate and from
        // the button, reads it.
        viewModel = ProExplainViewModel2(PreferenceManager.getDefaultSharedPreferences(this))

        val list = findViewById<RecyclerView>(R.id.recyclerView)
        val descriptions = buildDescriptions()
        val adapter = ExplainAdapter(this, descriptions)
        list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        list.adapter = adapter
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be resolved.
        val divider: Drawable = ContextCompat.getDrawable(this, R.drawable.mikanpro_explain_list_divider)!!
        decoration.setDrawable(divider)
        list.addItemDecoration(decoration)

        val random = Random()
        val campaign = intent.getSerializableExtra("key_campaign") as? Campaign
        // A limited-offer campaign has its own title key. Otherwise nextInt() % 2 splits users:
        // nextInt can be negative, and an odd negative such as -3 gives -1, which falls to key B
        // like any odd value.
        val key = if (campaign == Campaign.LIMITED_OFFER) {
            "proExplainTitleLimitedOffer_android"
        } else if (random.nextInt() % 2 == 0) {
            "proExplainButtonTitleA_android"
        } else {
            "proExplainButtonTitleB_android"
        }

        var buttonTitle = PrirovexApplication.from(this).getRemoteString(key)
        // A null or empty remote value falls back to a fixed label.
        if (buttonTitle == null || buttonTitle.isEmpty()) {
            buttonTitle = "購入する"
        }

        val actionButton = findViewById<Button>(R.id.action_button)
        actionButton.text = buttonTitle
        // A click starts the subscribe screen for a result with requestCode, passing the starting
        // intent's extras and the banner key. It then also calls launchPurchaseScreen with the
        // button label as the key.
        actionButton.setOnClickListener {
            val from = intent.getSerializableExtra("key_from") as? ProFeatureType ?: ProFeatureType.NOT_IMPLEMENTED
            val extras = intent.getSerializableExtra("key_extras") as HashMap<StudySettingExtra, String>?
            val campaign = intent.getSerializableExtra("key_campaign") as? Campaign ?: Campaign.NO_CAMPAIGNS
            val intent = SubscribePrirovexProActivity.createIntent(this, from, adapter.getBannerKey(), extras, campaign)
            startActivityForResult(intent, this.requestCode)

            launchPurchaseScreen(buttonTitle)
        }

        // Runs on every creation of the activity, recreation included, with the banner key and the
        // chosen label.
        openSubscribeScreen(adapter.getBannerKey(), buttonTitle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels pending URL lookups, so no subscriber loads an image into the views of
        // a destroyed activity.
        disposables.dispose()
    }

    /**
     * Each id must exist in the row layout; a null from findViewById fails the non-null property
     * type when the holder is constructed.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val messageView: TextView = itemView.findViewById(R.id.message)
        val imageView: ImageView = itemView.findViewById(R.id.image)
    }
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.header_image)
    }
    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val termsButton: Button = itemView.findViewById(R.id.button_terms_of_service)
        val privacyButton: Button = itemView.findViewById(R.id.button_privacy_policy)
    }
}
