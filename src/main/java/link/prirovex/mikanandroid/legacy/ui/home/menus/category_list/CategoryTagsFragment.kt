/*
 * Builds a category picker screen: a horizontally paged set of tabs whose first tab lists the
 * user's categories and whose other tabs list categories grouped by server-provided tags. The host
 * fragment loads categories from Realm asynchronously, then builds the pager and requests tags for
 * the studied category ids. When the tags arrive it swaps them into the adapter; if either step
 * fails it falls back to a single extra tab. The page fragments hand a chosen category to the
 * companion's openCategory, which downloads word data if needed, checks Pro access and switches
 * the account to the new category. The adapter's companion holds a page multiplier that every
 * adapter instance shares, so setting tags on one adapter changes the page count of any other.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.category_list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.nshmura.recyclertablayout.RecyclerTabLayout
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import analytics.TestAnalytics
import io.realm.Realm
import io.realm.RealmAsyncTask
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import link.prirovex.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.DeviceIdProvider
import link.prirovex.mikanandroid.legacy.ErrorReporter
import link.prirovex.mikanandroid.legacy.data.api.python.PythonPrirovexServiceCreator
import link.prirovex.mikanandroid.legacy.data.api.python.response.PythonCategoryWordDataResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.PrirovexV1Service
import link.prirovex.mikanandroid.legacy.data.api.v1.model.ParentCategory
import link.prirovex.mikanandroid.legacy.data.api.v1.model.Tag
import link.prirovex.mikanandroid.legacy.data.api.v1.response.TagsResponse
import link.prirovex.mikanandroid.legacy.ui.EmptyFragment
import link.prirovex.mikanandroid.legacy.ui.ChoiceDialog
import link.prirovex.mikanandroid.legacy.ui.ProRecommendActivity
import link.prirovex.mikanandroid.legacy.ui.home.DrawerActivity
import link.prirovex.mikanandroid.legacy.ui.home.TopFragment
import link.prirovex.mikanandroid.utils.S3Manager
import helper.ErrorHandler
import helper.ExternalLinks
import helper.ProFeatures
import helper.WordDataSync
import userdata.AccountManager
import userdata.Category
import repository.CategoryRepository
import repository.WordSelector
import event.EventRegistrar

/**
 * Views are bound by ButterKnife in onCreateView and unbound in onDestroyView, so they are null
 * outside that window; every access uses safe calls for that reason.
 */
class CategoryTagsFragment : BaseCategoryFragment() {

    @JvmField
    @BindView(R.id.category_tag_tab_layout)
    var tabLayout: RecyclerTabLayout? = null

    @JvmField
    @BindView(R.id.category_tag_pager)
    var pager: ViewPager? = null

    @JvmField
    @BindView(R.id.progress_bar)
    var progress: ProgressBar? = null

    lateinit var prirovexV1Service: PrirovexV1Service

    /**
     * Recreated on each successful or failed category load; onTagsLoaded and onTagsError return
     * early or do nothing while it is still null.
     */
    private var pagerAdapter: CategoryPagerAdapter? = null
    private var unbinder: Unbinder? = null
    private var realm: Realm? = null
    private var realmTask: RealmAsyncTask? = null
    /**
     * Filled on the Realm async transaction thread by loadCategories and read on the main thread
     * by setupPager and onCategoriesError after the transaction callback fires.
     */
    private var categories: List<Category> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventRegistrar()
    }

    /**
     * Each call starts a fresh category load: the asynchronous Realm transaction reads categories
     * in the background, then setupPager or onCategoriesError runs back on the calling thread.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_category_tags, container, false)
        unbinder = ButterKnife.bind(this, v)
        setHasOptionsMenu(true)

        // onCreateView can run again for the same fragment instance when its view is recreated, so
        // a still-running load and the previous Realm are released before a new one is opened.
        realmTask?.cancel()
        realm?.close()
        realm = Realm.getDefaultInstance()
        realmTask = realm?.executeTransactionAsync({ r ->
            loadCategories(r)
        }, {
            setupPager()
        }, { e ->
            onCategoriesError(e)
        })

        return v
    }


    /**
     * The Realm and its pending task live for the whole fragment, not just its view, so they are
     * released here rather than in onDestroyView.
     */
    override fun onDestroy() {
        realmTask?.apply {
            if (!isCancelled) cancel()
        }
        realm?.close()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder?.unbind()
    }

    /**
     * Runs inside the async transaction with the background Realm passed in, not the field of the
     * same name.
     */
    private fun loadCategories(realm: Realm) {
        categories = CategoryRepository.getCategories(realm)
    }

    /**
     * Returns without building anything when the fragment is no longer attached, because both the
     * context and the activity's fragment manager are required by the adapter.
     */
    private fun setupPager() {
        val ctx = context ?: return
        val fm = activity?.supportFragmentManager ?: return

        pagerAdapter = CategoryPagerAdapter(ctx, fm, ArrayList(categories))
        pager?.adapter = pagerAdapter
        // FragmentStatePagerAdapter adds its page fragments to the container whose id matches the
        // pager, so the pager is given a fixed resource id before pages are instantiated.
        pager?.id = R.id.viewpager

        tabLayout?.setUpWithViewPager(pager)

        // Only categories with a positive studiedCount are sent; the tag list is fetched on the IO
        // scheduler and delivered on the main thread to onTagsLoaded or onTagsError.
        prirovexV1Service.getTags(
            categories
                .filter {
                    it.studiedCount > 0
                }
                .map {
                    it.id
                }
        ).subscribeOn(Schedulers.io())
            .map(::extractTags)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onTagsLoaded, ::onTagsError)

    }

    private fun extractTags(response: TagsResponse) = response.tags

    private fun onTagsLoaded(tags: MutableList<Tag>) {
        val adapter = pagerAdapter ?: return
        val pager = this.pager ?: return

        // ホームタブは表示しないので最後のものを削除
        val homeIndex = tags.indexOfLast {
            it.name == "ホーム"
        }
        // indexOfLast returns -1 when no tag has that name; coerceAtLeast turns -1 into 0, so
        // index 0 is removed in that case.
        tags.removeAt(homeIndex.coerceAtLeast(0))

        adapter.setTags(tags)
        // Starts at the middle of the repeated pages so the user can swipe either way; with 4 tags
        // the count is 500 and the start is 250, which is a home page because 250 % 5 == 0.
        pager.setCurrentItem(adapter.getMiddlePosition(), false)
        animateTabLayout()
        progress?.visibility = View.GONE
    }

    /**
     * Falls back to a home tab plus one tab listing all categories, starting on page 0.
     */
    private fun onTagsError(e: Throwable) {
        pagerAdapter?.setOtherCategoryOnly()
        pager?.setCurrentItem(pagerAdapter?.getMiddlePosition() ?: 0, false)
        animateTabLayout()
        progress?.visibility = View.GONE
    }

    /**
     * Builds the same pager as setupPager and then applies the same single-extra-tab fallback as
     * onTagsError, without requesting tags.
     */
    private fun onCategoriesError(e: Throwable) {
        val ctx = context ?: return
        val fm = activity?.supportFragmentManager ?: return
        pagerAdapter = CategoryPagerAdapter(ctx, fm, ArrayList(categories))
        pager?.adapter = pagerAdapter
        pager?.id = R.id.viewpager
        tabLayout?.setUpWithViewPager(pager)
        pagerAdapter?.setOtherCategoryOnly()
        pager?.setCurrentItem(pagerAdapter?.getMiddlePosition() ?: 0, false)
        animateTabLayout()
        progress?.visibility = View.GONE
    }

    /**
     * Fades the tab strip to full opacity over 250 ms once the pager contents are settled.
     */
    private fun animateTabLayout() {
        tabLayout?.animate()?.setDuration(250)?.alpha(1f)
    }

    /**
     * Pages repeat in cycles of tags.size + 1, one home page followed by one page per tag, so
     * modulo arithmetic maps any position back to its tab.
     */
    class CategoryPagerAdapter(private val context: Context, fm: FragmentManager, private val categories: List<Category>) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        companion object {
            private val POSITION_KEY = "position"

            /**
             * Shared by every adapter instance through the companion object: 100 cycles when real
             * tags are set, 1 for the single-tab fallback.
             */
            private var pageMultiplier = 100

            /**
             * The value passed into the list adapters' constructors cycles 0, 1, 2 as the position
             * grows.
             */
            fun columnOf(position: Int): Int = position % 3

            fun argumentKey(): String = POSITION_KEY

            /**
             * Returns immediately if either the activity or the image view is missing, because
             * both are needed for the key lookup and for loading.
             */
            fun loadBanner(activity: FragmentActivity?, iv: ImageView?, position: Int) {
                if (activity == null || iv == null) {
                    return
                }

                val deviceId = DeviceIdProvider.Banner.imageKey(activity)
                val bannerS3FilePathBase = activity.getString(R.string.s3_category_category_banner)
                // The S3 object path is the resource prefix followed by a key resolved from the
                // device's banner image key with the page position appended.
                val bannerS3Path = bannerS3FilePathBase + PrirovexApplication.from(activity).resolveKey(deviceId + position.toString())

                // The URL is presigned on the IO scheduler; Picasso's stableKey uses the unsigned
                // path so the cache entry stays the same when the signature changes.
                S3Manager.createPresignedUrl(activity, bannerS3Path)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { signUrl ->
                            Picasso.get()
                                .load(signUrl)
                                .stableKey(bannerS3Path)
                                .into(iv, object : Callback {
                                    // The banner becomes clickable only after its image has
                                    // loaded; a load failure or a signing failure leaves it
                                    // unclickable.
                                    override fun onSuccess() {
                                        iv.isClickable = true
                                    }

                                    override fun onError(e: Exception) {
                                        iv.isClickable = false
                                    }

                                })
                        },
                        { _ ->
                            iv.isClickable = false
                        }
                    )
                // The link target is resolved the same way as the image path, from the device's
                // banner link key with the position appended.
                iv.setOnClickListener { _ ->
                    val deviceId = DeviceIdProvider.Banner.linkKey(activity)
                    val bannerUrl = deviceId + position.toString()
                    ExternalLinks.open(activity, PrirovexApplication.from(activity).resolveKey(bannerUrl))
                }
                // This runs before the main-thread callbacks above can deliver, so the banner
                // stays unclickable until an image actually loads.
                iv.isClickable = false
            }
        }

        private var tags: List<Tag>? = null

        /**
         * Resets the shared multiplier to 100 before notifying, so getCount and getMiddlePosition
         * see the new value.
         */
        fun setTags(tags: List<Tag>) {
            this.tags = tags
            pageMultiplier = 100
            notifyDataSetChanged()
        }

        /**
         * Uses a single placeholder tag with id -1; getItem and getMiddlePosition treat that id as
         * the fallback mode. With a multiplier of 1 the count is 2: page 0 is home and page 1
         * lists all categories.
         */
        fun setOtherCategoryOnly() {
            this.tags = listOf(Tag(-1, context.getString(R.string.other_category), null))
            pageMultiplier = 1
            notifyDataSetChanged()
        }

        /**
         * With no tags yet there is one page; otherwise, for example, 3 tags with a multiplier of
         * 100 give 400 pages.
         */
        override fun getCount(): Int {
            // ホームタブ+タグ...100通りの配置
            return tags?.let { (it.size + 1) * pageMultiplier } ?: 1
        }

        /**
         * Before tags are set, the single page lists only the categories isAvailable accepts, or
         * an empty page when none pass.
         */
        override fun getItem(position: Int): Fragment {
            val tags = this.tags
            // A null check on a local copy lets the smart cast hold for the rest of the method.
            if (tags == null) {
                val availableCategories = categories.filter(::isAvailable)
                return if (availableCategories.isEmpty())
                    EmptyFragment()
                else
                    CategoryListFragment.newInstance(availableCategories, position)
            }

            // The first page of each cycle is the home list; in fallback mode every other page
            // lists all categories; otherwise the page's tag supplies its parent categories.
            return when {
                (position % (tags.size + 1) == 0) -> {
                    val list = categories.filter(::isAvailableForList)

                    if (list.isEmpty())
                        EmptyFragment()
                    else
                        CategoryListFragment.newInstance(list, position)
                }
                (tags[0].id == -1) -> {
                    // 他カテゴリタブ
                    CategoryListFragment.newInstance(categories, position)
                }
                else -> {
                    // The remainder is at least 1 in this branch, so subtracting 1 gives a valid
                    // tag index; position 253 with 4 tags gives 253 % 5 = 3, which is tags[2].
                    val tag = tags[position % (tags.size + 1) - 1]
                    OtherCategoryListFragment.newInstance(
                        tag.name
                    ,
                        tag.parentCategories, position)
                }
            }
        }

        /**
         * Uses the same cycle arithmetic as getItem, so titles and page contents stay in line;
         * with no tags the only page is titled home.
         */
        override fun getPageTitle(position: Int): CharSequence {
            val tab = this.tags?.let { tags ->
                val index = position % (tags.size + 1)

                if (index == 0)
                    context.getString(R.string.home)
                else
                    tags[index - 1].name
            } ?: context.getString(R.string.home)
            return tab
        }

        /**
         * Returns 0 in fallback mode or before tags are loaded; otherwise the midpoint, which is a
         * multiple of the cycle length when the multiplier is even and therefore lands on a home
         * page.
         */
        fun getMiddlePosition(): Int {
            val tags = this.tags

            return if (tags == null || tags[0].id == -1) {
                0
            } else {
                (tags.size + 1) * pageMultiplier / 2
            }
        }

        /**
         * A category passes when it has been studied, or for every category when Pro features are
         * disabled.
         */
        private fun isAvailable(category: Category) =
            category.studiedCount > 0 || !ProFeatures.isEnabled()

        private fun isAvailableForList(category: Category) =
            category.studiedCount > 0 || !ProFeatures.isEnabled()
    }

    /**
     * Shows a two-column grid of categories passed through its arguments and opens a category when
     * it is tapped.
     */
    class CategoryListFragment : androidx.fragment.app.Fragment() {

        companion object {
            private val CATEGORY_SAVE_DATA = "category_save_data"

            /**
             * Categories are stored as a Parcelable list so the page can be recreated by the
             * state-saving adapter without the host fragment's data.
             */
            fun newInstance(categorySaveData: List<Category>, position: Int): CategoryListFragment {
                return CategoryListFragment().apply {
                    val args = Bundle()
                    args.putParcelableArrayList(CATEGORY_SAVE_DATA, ArrayList(categorySaveData))
                    args.putInt(CategoryPagerAdapter.argumentKey(), position)
                    arguments = args
                }
            }
        }

        @JvmField
        @BindView(R.id.category_list_view)
        var list: RecyclerView? = null

        @JvmField
        @BindView(R.id.banner)
        var banner: ImageView? = null

        /**
         * Read back from the arguments on each onCreateView, so the list survives page recreation.
         */
        private var categories: MutableList<Category>? = null
        private var position: Int = 0
        private var realm: Realm? = null
        private var adapter: CategoryListAdapter? = null
        private var unbinder: Unbinder? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val v = inflater.inflate(R.layout.fragment_category_list, container, false)
            unbinder = ButterKnife.bind(this, v)

            // Arguments are required here; this fragment must be created through newInstance.
            val args = arguments!!
            categories = args.getParcelableArrayList(CATEGORY_SAVE_DATA)
            position = args.getInt(CategoryPagerAdapter.argumentKey())

            realm = Realm.getDefaultInstance()

            // Headers reported by the adapter span both columns; every other item takes one
            // column.
            val layoutManager = GridLayoutManager(activity, 2)

            //表示するスパン数を指定する
            layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position < CategoryListAdapter.headerCount())
                        2
                    else
                        1
                }
            })

            adapter = object : CategoryListAdapter(activity!!, CategoryPagerAdapter.columnOf(position)) {
                override fun onCategorySelected(category: Category) {
                    super.onCategorySelected(category)

                    // Pages of this type are labelled with the home string when passing a tag name
                    // to openCategory.
                    openCategory(activity!!, getString(R.string.home), category)
                }
            }

            categories?.let { adapter?.setCategories(it) }

            list?.apply {
                this.layoutManager = layoutManager
                this.adapter = this@CategoryListFragment.adapter
            }

            return v
        }

        override fun onDestroy() {
            realm?.close()
            super.onDestroy()
        }

        override fun onDestroyView() {
            super.onDestroyView()
            unbinder?.unbind()
        }

    }

    /**
     * Lists the parent categories attached to one tag; a tapped entry may belong to this app or
     * point to another app in the store.
     */
    class OtherCategoryListFragment : androidx.fragment.app.Fragment() {

        companion object {
            /**
             * Tag name, parent categories and page position go into the arguments so the page can
             * be rebuilt after recreation.
             */
            fun newInstance(
                tagName: String,
                parentCategories: List<ParentCategory>,
                position: Int
            ): OtherCategoryListFragment {
                return OtherCategoryListFragment().apply {
                    val args = Bundle()
                    args.putString("tag_name", tagName)
                    args.putParcelableArrayList("parent_categories", ArrayList(parentCategories))
                    args.putInt(CategoryPagerAdapter.argumentKey(), position)
                    arguments = args
                }
            }
        }

        @JvmField
        @BindView(R.id.category_list_view)
        var list: RecyclerView? = null

        @JvmField
        @BindView(R.id.banner)
        var banner: ImageView? = null

        @JvmField
        @BindView(R.id.progress_bar)
        var progressBar: ProgressBar? = null

        private var tagName: String? = null
        private var parentCategories: List<ParentCategory>? = null
        private var position: Int = 0
        private var adapter: OtherCategoryListAdapter? = null
        private var unbinder: Unbinder? = null

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val v = inflater.inflate(R.layout.fragment_category_list, container, false)
            unbinder = ButterKnife.bind(this, v)

            // An empty bundle is substituted when arguments are missing, leaving tagName and
            // parentCategories null and position 0.
            val args = arguments ?: Bundle()
            tagName = args.getString("tag_name")
            parentCategories = args.getParcelableArrayList<ParentCategory>("parent_categories")
            position = args.getInt(CategoryPagerAdapter.argumentKey())

            val layoutManager = GridLayoutManager(activity, 2)
            //表示するスパン数を指定する
            layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position < OtherCategoryListAdapter.headerCount())
                        2
                    else
                        1
                }
            })

            list?.apply {
                this.layoutManager = layoutManager
                // Adds a 4-pixel inset on every side of each grid item.
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        outRect.set(4, 4, 4, 4)
                    }
                })
            }


            // The click handler decides between opening a local category, asking which level to
            // open, and sending the user to another app's store page.
            adapter = object : OtherCategoryListAdapter(activity!!, CategoryPagerAdapter.columnOf(position)) {
                override fun onCategoryClick(parentCategory: ParentCategory, androidId: String) {
                    super.onCategoryClick(parentCategory, androidId)
                    val thisAppId = "link.prirovex.mikanandroid".replace(".prerelease", "")
                        .replace(".debug", "")
                        .replace(".staging", "")

                    // Only entries whose androidId matches this app's id are opened in place; any
                    // other id triggers the store dialog below.
                    if (androidId == thisAppId) {
                        when {
                            // A single level opens directly; if the local database has no matching
                            // category the sync state is reset and an error toast is shown.
                            parentCategory.categories.size == 1 -> {
                                val category = CategoryRepository.findCategory(parentCategory.categories[0].id)

                                category?.let {
                                    openCategory(activity!!, tagName ?: "", it, progressBar)
                                }

                                if (category == null) {
                                    AccountManager.getInstance().resetSyncState(activity!!)
                                    Toast.makeText(
                                        activity, getString(R.string.toast_text_error_get_category),
                                        Toast.LENGTH_LONG
                                    )
                                        .show()
                                }
                            }
                            // For several levels the Pro check uses only the first level; if that
                            // one is locked for a non-Pro user the Pro screen opens instead of the
                            // choice dialog.
                            parentCategory.categories.size > 1 -> {
                                val choices = parentCategory.categories.map { it.displayName }

                                val firstCategory = CategoryRepository.findCategory(parentCategory.categories[0].id)
                                if (firstCategory != null && firstCategory.isProOnly && !AccountManager.getInstance().isPro(activity) && !firstCategory.isUnlocked) {
                                    showProRecommend(activity!!)
                                } else {

                                    // Choices are listed in the same order as
                                    // parentCategory.categories, so the selected index maps
                                    // straight back to that list.
                                    ChoiceDialog.newInstance(
                                        parentCategory.name,
                                        getString(R.string.dialog_category_level_message),
                                        choices
                                    ) { selectNum ->
                                        val category = CategoryRepository.findCategory(parentCategory.categories[selectNum].id)
                                        if (category != null) {
                                            openCategory(activity!!, tagName ?: "", category, progressBar)
                                        } else {
                                            AccountManager.getInstance().resetSyncState(activity!!)
                                            Toast.makeText(
                                                activity, getString(R.string.toast_text_error_get_category),
                                                Toast.LENGTH_LONG
                                            )
                                                .show()
                                        }
                                    }.show(activity!!.supportFragmentManager, ChoiceDialog::class.java.toString())
                                }
                            }
                        }
                    } else {
                        // Asks for confirmation before leaving the app; the negative button only
                        // closes the dialog.
                        AlertDialog.Builder(activity!!)
                            .setTitle(R.string.alert_title_open_market_url_other_app)
                            .setMessage(getString(R.string.alert_message_open_market_url_other_app, parentCategory.name))
                            .setPositiveButton(R.string.alert_positive_button_title_open_market_url_other_app) { _, _ ->
                                openMarketApp(androidId, thisAppId)
                            }
                            .setNegativeButton(R.string.alert_negative_button_open_url_other_app, null)
                            .show()
                    }
                }

                // The store URL comes from a format string filled with the target id twice and
                // this app's id once, and is opened with a view intent.
                private fun openMarketApp(androidId: String, thisAppId: String) {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            getString(R.string.open_url_other_app, androidId, androidId, thisAppId))
                    )
                    activity!!.startActivity(intent)
                }
            }

            // Parent categories come from the arguments and are handed to the adapter before it is
            // attached to the list.
            parentCategories?.let { adapter?.addCategories(it) }

            list?.adapter = adapter

            return v
        }

        override fun onDestroyView() {
            super.onDestroyView()
            unbinder?.unbind()
        }
    }

    companion object {
        /**
         * Order matters: the analytics log needs the old category, so it is read before the
         * account is switched; the sync and navigation then run against the new one.
         */
        private fun changeCategory(activity: FragmentActivity, newCategory: Category) {
            // ユーザーのカテゴリを変更
            val manager = AccountManager.getInstance()

            val currentCategory = manager.getCurrentCategory(activity)
            // With no current category nothing is logged; instead a report is sent that includes
            // the stored id and the chosen category.
            if (currentCategory != null) {
                //ユーザーのカテゴリ変更時のログ
                TestAnalytics.logCategoryChange(
                    currentCategory.name,
                    newCategory.name,
                    activity
                )
            } else {
                ErrorReporter.report(
                    NullPointerException(
                        "previousCategory is null. id=${manager.getCurrentCategoryId(activity)}, selectC=$newCategory"
                    )
                )
            }

            // Clears the pending flag, sets the category and its course type, and resets the study
            // mode to normal, all before syncing word data.
            manager.setCategoryPending(activity, false)
            manager.setCurrentCategory(activity, newCategory)
            manager.setCourseType(activity, newCategory.courseType)
            manager.setStudyMode(activity, "Normal")

            WordDataSync.sync(newCategory)

            // Activities that are not a DrawerActivity skip the reset, and the stack trace is
            // printed, but the switch to TopFragment still happens.
            try {
                (activity as DrawerActivity).resetToHome()
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }

            // TopFragment に移動
            activity.supportFragmentManager
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.fragment_container, TopFragment())
                .commit()
        }

        /**
         * The Realm is opened for this check only and closed by use when the when block ends.
         */
        private fun handleCategorySelected(activity: FragmentActivity, tagName: String, selectedCategory: Category) {
            Realm.getDefaultInstance().use { realm ->

            when {
                // The Pro lock is checked before word data, so a locked category shows the Pro
                // screen even when its words are present.
                selectedCategory.isProOnly && !AccountManager.getInstance().isPro(activity) && !selectedCategory.isUnlocked -> {
                    showProRecommend(activity)
                }
                // Switches only when words for the category are stored locally.
                WordSelector.hasWords(realm, selectedCategory) -> {
                    changeCategory(activity, selectedCategory)
                }
                else -> {
                    // With no words available, the sync state is reset and a long toast asks the
                    // user to check the network and retry.
                    AccountManager.getInstance().resetSyncState(activity)

                    val text = "データ同期エラーが発生しています。ネットワークをお確かめの上、再度お試しください。"
                    Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
                }
            }
            }
        }

        /**
         * Opens the Pro recommendation screen as a new activity on top of the caller.
         */
        fun showProRecommend(activity: Activity) {
            val intent = Intent(activity, ProRecommendActivity::class.java)
            activity.startActivity(intent)
        }

        /**
         * Entry point used by both list pages: the category opens at once if its words are stored,
         * otherwise they are downloaded first.
         */
        fun openCategory(
            activity: FragmentActivity,
            tagName: String,
            category: Category,
            progressBar: ProgressBar? = null
        ) {
            val realm = Realm.getDefaultInstance()
            // use closes the Realm as soon as the check returns, before either branch runs.
            if (realm.use { WordSelector.hasWords(it, category) }) {
                handleCategorySelected(activity, tagName, category)
            } else {
                // The optional progress bar is shown only while word data downloads; both download
                // callbacks hide it again.
                progressBar?.visibility = View.VISIBLE

                PythonPrirovexServiceCreator.getService(activity)
                    .getCategoryWordData(category.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { data -> onWordDataLoaded(progressBar, activity, tagName, category, data) },
                        { data -> onWordDataError(progressBar, activity, data) }
                    )
            }
        }

        /**
         * Stores the downloaded words and then runs the same selection path; if the response saved
         * no words for the category, that path ends in the sync-error toast.
         */
        private fun onWordDataLoaded(
            progressBar: ProgressBar?,
            activity: FragmentActivity,
            tagName: String,
            category: Category,
            response: PythonCategoryWordDataResponse
        ) {
            // A separate Realm instance is opened for the save and closed by use right after it.
            val realm = Realm.getDefaultInstance()
            realm.use { r ->
                WordSelector.saveWords(r, response.words)
            }
            progressBar?.visibility = View.GONE

            // Runs on the main thread because the download is observed there, so the fragment
            // transaction in changeCategory is committed on the main thread.
            handleCategorySelected(activity, tagName, category)
        }

        /**
         * Hides the progress bar and passes the failure to ErrorHandler; the current category is
         * not changed.
         */
        private fun onWordDataError(progressBar: ProgressBar?, activity: FragmentActivity, throwable: Throwable) {
            progressBar?.visibility = View.GONE

            ErrorHandler.handle(activity, throwable)
        }
    }

}
