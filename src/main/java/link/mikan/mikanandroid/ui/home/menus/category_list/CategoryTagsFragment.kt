/*
 * Builds a category browser: a ViewPager of tag pages whose home page lists the categories the
 * user studies and whose other pages list parent categories fetched per tag from a remote service.
 * onCreateView loads categories from Realm asynchronously, builds CategoryPagerAdapter, then
 * requests tags for the categories with a positive displayOrder. If either step fails, the pager
 * falls back to one "other" page via showOtherOnly. Tapping a category goes through openCategory,
 * which downloads and saves word data if none is stored; selectCategory then checks the Pro lock,
 * and changeCategory updates UserManager state and swaps in TopFragment. The adapter repeats its
 * pages pageMultiplier times and starts mid-way, so the tabs appear to loop.
 */
package link.mikan.mikanandroid.ui.home.menus.category_list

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

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmAsyncTask

import link.prirovex.mikanandroid.BuildConfig
import link.mikan.mikanandroid.PrirovexApplication
import link.mikan.mikanandroid.DeviceIds
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.datasource.remote.api.python.PythonPrirovexServiceCreator
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1Service
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.ParentCategory
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Tag
import link.prirovex.mikanandroid.ui.home.menus.category_list.OtherCategoryListAdapter
import link.prirovex.mikanandroid.ui.subscribe.ProRecommendActivity
import link.mikan.mikanandroid.ui.home.DrawerActivity
import link.mikan.mikanandroid.ui.home.TopFragment
import link.prirovex.mikanandroid.ui.user_generated.ChoiceDialog as CategoryLevelDialog
import link.mikan.mikanandroid.ui.EmptyCategoryFragment
import link.prirovex.mikanandroid.utils.S3Manager
import link.mikan.mikanandroid.utils.WordListUtils
import link.mikan.mikanandroid.domain.analytics.AnalyticsTracker
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.data.model.util.WordUtils
import repository.WordSelector
import link.mikan.mikanandroid.data.model.purchase.CategoryUtils
import link.mikan.mikanandroid.data.local.WordCategory as Category

/**
 * Hosts the pager, tab strip and progress bar, and owns a Realm instance that is opened in
 * onCreateView and closed in onDestroy.
 */
class CategoryTagsFragment : CategoryBaseFragment() {

    /**
     * One pager page for a tag: a grid of parent categories where a tap opens an in-app category,
     * shows a level-choice dialog, or offers a store link to another app.
     */
    class OtherCategoryListFragment : Fragment() {
        companion object {
            /**
             * Packs every input into the arguments Bundle so the pager can recreate the fragment;
             * viewType is the pager position and is stored under positionKey.
             */
            fun create(tagName: String, parentCategories: List<ParentCategory>,
                       viewType: Int): OtherCategoryListFragment {
                val fragment = OtherCategoryListFragment()
                val bundle = Bundle().apply {
                    putString("tag_name", tagName)
                    putParcelableArrayList("parent_categories", ArrayList(parentCategories))
                    putInt(CategoryPagerAdapter.positionKey, viewType)
                }
                fragment.arguments = bundle
                return fragment
            }
        }

        @BindView(R.id.list)
        @JvmField
        var list: RecyclerView? = null
        @BindView(R.id.progress_bar)
        @JvmField
        var progressBar: ProgressBar? = null
        @BindView(R.id.category_banner)
        @JvmField
        var banner: ImageView? = null

        private var adapter: OtherCategoryListAdapter? = null
        private var tagName: String? = null
        private var parentCategories: List<ParentCategory>? = null
        private var viewType: Int = 0
        private var unbinder: Unbinder? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

            val view = inflater.inflate(R.layout.fragment_category_list, container, false)
            unbinder = ButterKnife.bind(this, view)

            // With no arguments, an empty Bundle gives a null tagName, null parentCategories and
            // viewType 0, so the grid stays empty.
            val bundle = arguments ?: Bundle()

            tagName = bundle.getString("tag_name")
            parentCategories = bundle.getParcelableArrayList("parent_categories")
            viewType = bundle.getInt(CategoryPagerAdapter.positionKey)

            // The grid has two columns, and every third item starting at 0 spans both: positions
            // 0, 3 and 6 are full width, while 1 and 2 share a row, as do 4 and 5.
            val lm = GridLayoutManager(activity, 2)
            lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position % 3 == 0) 2 else 1
                }
            }
            list?.let {
                it.layoutManager = lm
                // Puts common_middle_distance on all four sides of each item, so adjacent items
                // end up two of these apart.
                it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        val dimen = parent.resources.getDimension(R.dimen.common_middle_distance)
                        outRect.left = dimen.toInt()
                        outRect.right = dimen.toInt()
                        outRect.top = dimen.toInt()
                        outRect.bottom = dimen.toInt()
                    }
                })
            }
            // The cell pattern is viewType % 3, so page position 205 uses pattern 1.
            adapter = object : OtherCategoryListAdapter(activity!!, CategoryPagerAdapter.cellSizePatternOf(viewType)) {
                override fun onItemClick(parentCategory: ParentCategory, androidId: String) {
                    super.onItemClick(parentCategory, androidId)

                    // Strips the build-variant suffixes so the comparison below matches on every
                    // build type: an id ending in ".debug" loses that suffix.
                    val realApplicationId = BuildConfig.APPLICATION_ID
                            .replace(".prerelease", "")
                            .replace(".debug", "")
                            .replace(".staging", "")

                    // A matching androidId means the parent category belongs to this app; any
                    // other id leads to the store dialog in the else branch.
                    if (androidId == realApplicationId) {
                        //アプリ内カテゴリ拾ってくる
                        val size = parentCategory.categories.size
                        // A parent category with zero categories matches neither branch, so the
                        // tap does nothing.
                        when {
                            size == 1 -> {

                                //1つしかカテゴリが含まれていない
                                val category = CategoryUtils.getCategory(parentCategory.categories[0].id)
                                // A null result means the category is not stored locally, so a
                                // data sync is requested and an error toast shown instead of
                                // opening it.
                                if (category != null) {
                                    //アプリ内データ
                                    CategoryTagsFragment
                                            .openCategory(
                                                    activity!!,
                                                    tagName ?: "",
                                                    category,
                                                    progressBar
                                            )
                                } else {
                                    UserManager.getInstance().requestDataSync(activity!!)

                                    Toast.makeText(
                                            this@OtherCategoryListFragment.activity,
                                            getString(R.string.toast_text_error_get_category),
                                            Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                            // With several categories, the dialog lists their display names in
                            // order, and the chosen position indexes back into the same
                            // parentCategory.categories list.
                            size > 1 -> {
                                //カテゴリが複数含まれている
                                val categoryNames = parentCategory.categories.map {
                                    it.displayName
                                }.toMutableList()

                                val firstCategory = CategoryUtils.getCategory(parentCategory.categories[0].id)
                                // Only the first category is checked for the Pro lock. The
                                // recommendation shows only when it is Pro-only, the user is not
                                // Pro, and it is not unlocked.
                                if (firstCategory != null && firstCategory.isProOnly
                                        && !UserManager.getInstance().isPro(activity!!) && !firstCategory.isUnlocked) {
                                    CategoryTagsFragment.showProRecommend(activity!!)
                                } else {
                                    //ダウンロードするカテゴリを表示するためにダイアログを表示する
                                    val categoryLevelDialog = CategoryLevelDialog.newInstance(parentCategory.name, getString(R.string.dialog_category_level_message), ArrayList(categoryNames)) { position ->
                                        val category = CategoryUtils.getCategory(parentCategory.categories[position].id)
                                        if (category != null) {
                                            //アプリ内データ
                                            CategoryTagsFragment
                                                    .openCategory(
                                                            activity!!,
                                                            tagName ?: "",
                                                            category,
                                                            progressBar
                                                    )
                                        } else {
                                            UserManager.getInstance().requestDataSync(activity!!)

                                            Toast.makeText(
                                                    this@OtherCategoryListFragment.activity,
                                                    getString(R.string.toast_text_error_get_category),
                                                    Toast.LENGTH_LONG
                                            ).show()
                                        }
                                    }
                                    // The dialog is tagged with the ChoiceDialog class name
                                    // string.
                                    categoryLevelDialog.show(activity!!.supportFragmentManager, CategoryLevelDialog::class.java.toString())
                                }
                            }
                        }
                    } else {

                        // For another app's category, a confirmation dialog opens a VIEW intent
                        // whose URL is formatted from open_url_other_app, with androidId twice and
                        // this app's id. The negative button has a null listener, so it only
                        // dismisses.
                        val builder = AlertDialog.Builder(this@OtherCategoryListFragment.activity!!)
                        builder.setTitle(getString(R.string.alert_title_open_market_url_other_app))
                        builder.setMessage(getString(R.string.alert_message_open_market_url_other_app, parentCategory.name))
                        builder.setPositiveButton(getString(R.string.alert_positive_button_title_open_market_url_other_app)) { _, _ ->
                            //ボタンを押した
                            val intent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(getString(R.string.open_url_other_app, androidId, androidId, realApplicationId))
                            )
                            this@OtherCategoryListFragment.activity!!.startActivity(intent)
                        }
                        builder.setNegativeButton(getString(R.string.alert_negative_button_open_url_other_app), null)
                        builder.show()

                    }
                }
            }
            // The list is filled before the adapter is attached to the RecyclerView.
            parentCategories?.let {
                adapter?.addParentCategories(it)
            }
            list?.adapter = adapter


            return view
        }

        /**
         * Unbinding releases the ButterKnife-bound views of this view.
         */
        override fun onDestroyView() {
            super.onDestroyView()
            unbinder?.unbind()
        }

    }

    /**
     * Home page fragment: a grid of the given categories, where a tap opens the category with the
     * home string as tagName.
     */
    class CategoryListFragment : Fragment() {
        companion object {
            fun create(categorySaveData: List<Category>,
                       viewType: Int): CategoryListFragment {
                val fragment = CategoryListFragment()
                val bundle = Bundle().apply {
                    // WordCategory must be Parcelable to go through putParcelableArrayList.
                    putParcelableArrayList(categorySaveDataKey, ArrayList(categorySaveData))
                    putInt(CategoryPagerAdapter.positionKey, viewType)
                }
                fragment.arguments = bundle
                return fragment
            }

            private val categorySaveDataKey = "category_save_data"
        }

        @BindView(R.id.list)
        @JvmField
        var list: RecyclerView? = null
        @BindView(R.id.category_banner)
        @JvmField
        var banner: ImageView? = null

        private var adapter: CategoryListAdapter? = null
        private var realm: Realm? = null
        private var categories: List<Category>? = null
        private var viewType: Int = 0
        private var unbinder: Unbinder? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

            val view = inflater.inflate(R.layout.fragment_category_list, container, false)
            unbinder = ButterKnife.bind(this, view)

            // Requires arguments set by create; a fragment built any other way throws here.
            val bundle = arguments!!

            categories = bundle.getParcelableArrayList(categorySaveDataKey)
            viewType = bundle.getInt(CategoryPagerAdapter.positionKey)

            // Paired with the close in onDestroy, not in onDestroyView.
            this.realm = Realm.getDefaultInstance()

            val lm = GridLayoutManager(activity, 2)
            lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position % 3 == 0) 2 else 1
                }
            }
            // Clicks route through openCategory with no progressBar, so no spinner shows if word
            // data has to be downloaded first.
            adapter = object : CategoryListAdapter(activity!!, CategoryPagerAdapter.cellSizePatternOf(viewType)) {
                override fun onCategoryClick(category: Category) {
                    super.onCategoryClick(category)

                    CategoryTagsFragment.openCategory(this@CategoryListFragment.activity!!, getString(R.string.home), category)
                }
            }.apply {
                categories?.let {
                    setCategories(it)
                }
            }
            list?.let {
                it.layoutManager = lm
                it.adapter = adapter
            }

            return view
        }

        override fun onDestroy() {

            // The Realm is closed before super.onDestroy.
            this.realm?.close()

            super.onDestroy()
        }

        override fun onDestroyView() {
            super.onDestroyView()
            unbinder?.unbind()
        }

    }

    /**
     * 起動する
     */
    companion object {

        /**
         * Blocks Pro-only locked categories, then switches only if word data exists; otherwise it
         * requests a sync and shows a toast. openCategory calls it both directly and after a
         * download, so the hasWordData check runs again on freshly saved data.
         */
        private fun selectCategory(context: FragmentActivity, tagName: String, category: Category) {

            val realm = Realm.getDefaultInstance()

            if (category.isProOnly && !UserManager.getInstance().isPro(context) && !category.isUnlocked) {

                showProRecommend(context)

            } else {

                if (WordUtils.hasWordData(realm, category)) {
                    //ワードデータがある
                    changeCategory(context, category)
                } else {
                    //ワードデータがない
                    UserManager.getInstance().requestDataSync(context)
                    Toast.makeText(context, "データ同期エラーが発生しています。ネットワークをお確かめの上、再度お試しください。", Toast.LENGTH_LONG).show()
                }

            }
        }

        /**
         * Reads the previous category before setCurrentCategory, so the analytics event records
         * the old name (null if none) and the new one. It then resets the pending flag, stores
         * category, word list type and study mode "Normal", and changes the word list.
         */
        private fun changeCategory(context: FragmentActivity, category: Category) {

            val userManager = UserManager.getInstance()
            val previousCategory = userManager.getCurrentCategory(context)

            AnalyticsTracker.trackCategoryChange(previousCategory?.name, category.name, context)

            userManager.setPendingChange(context, false)
            userManager.setCurrentCategory(context, category)
            userManager.setWordListType(context, category.wordListType)
            userManager.setStudyMode(context, "Normal")

            //単語リストを変更する
            WordListUtils.changeWordList(category)

            // Only a DrawerActivity host gets goToTop; for any other host the cast fails, the
            // trace is printed, and the fragment swap still runs.
            try {
                (context as DrawerActivity).goToTop()
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }

            //メインに戻る
            val transaction = context.supportFragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            transaction.replace(R.id.fragment_container, TopFragment())
            transaction.commit()

        }

        /**
         * Starts ProRecommendActivity from the given activity with no extras.
         */
        fun showProRecommend(activity: Activity) {
            activity.startActivity(Intent(activity, ProRecommendActivity::class.java))
        }

        /**
         * If word data is stored, it selects at once. Otherwise it shows the progress bar, fetches
         * the category's words on the io scheduler, and on the main thread saves them through a
         * Realm that use closes, hides the bar and selects. On error it hides the bar and shows a
         * toast, and the current category stays unchanged.
         */
        fun openCategory(activity: FragmentActivity, tagName: String, category: Category, progressBar: ProgressBar? = null) {
            if (WordUtils.hasWordData(Realm.getDefaultInstance(), category)) {
                selectCategory(activity, tagName, category)
            } else {
                progressBar?.visibility = View.VISIBLE
                PythonPrirovexServiceCreator.getService(activity)
                        .getCategoryWordData(category.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ data ->
                            Realm.getDefaultInstance().use { WordSelector.saveWords(it, data.words) }
                            progressBar?.visibility = View.GONE
                            selectCategory(activity, tagName, category)
                        }, {
                            progressBar?.visibility = View.GONE
                            Toast.makeText(activity, activity.getString(R.string.toast_text_error_get_category), Toast.LENGTH_LONG).show()
                        })
            }
        }
    }

    private var realm: Realm? = null

    private var unbinder: Unbinder? = null
    /**
     * Handle to the async category load; onDestroy cancels it if it has not already been
     * cancelled.
     */
    private var loadTask: RealmAsyncTask? = null

    /**
     * Assigned in onCreate, which the fragment lifecycle runs before onCreateView uses it.
     */
    lateinit var prirovexV1Service: PrirovexV1Service

    @BindView(R.id.pager)
    @JvmField
    var pager: ViewPager? = null
    @BindView(R.id.tabs)
    @JvmField
    var tabLayout: RecyclerTabLayout? = null
    @BindView(R.id.progress_bar)
    @JvmField
    var progress: ProgressBar? = null

    private var pagerAdapter: CategoryPagerAdapter? = null

    /**
     * Stays empty until the async transaction assigns it; the success callback reads it to build
     * the pager.
     */
    private var categories = listOf<Category>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prirovexV1Service = PrirovexV1ServiceCreator.getService(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_category_tags, container, false)
        unbinder = ButterKnife.bind(this, view)

        setHasOptionsMenu(true)

        realm = Realm.getDefaultInstance()
        // Realm runs the first block on a background thread and the success or error callback
        // afterwards on this thread.
        loadTask = realm?.executeTransactionAsync({
            //カテゴリデータ読み込み
            categories = CategoryUtils.getCategories(it)
        }, {
            // Both a context and the activity's fragment manager are needed; if either is missing,
            // the success callback does nothing.
            context?.let { nonNullContext ->
                activity?.supportFragmentManager?.let { fragmentManager ->

                    // 読み込み完了
                    pagerAdapter = CategoryPagerAdapter(nonNullContext, fragmentManager, ArrayList(categories))

                    pager?.adapter = pagerAdapter
                    tabLayout?.setUpWithViewPager(pager)

                    // タグデータを読み込み
                    val displayOrderCategoryIds = categories.filter { it.displayOrder > 0 }.map { it.id }

                    // The tags are turned into a mutable list so the home tag can be removed
                    // before the adapter sees it.
                    prirovexV1Service.getTags(displayOrderCategoryIds)
                            .subscribeOn(Schedulers.io())
                            .map { it.tags.toMutableList() }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ tags ->
                                pagerAdapter?.let { adapter ->
                                    pager?.let { viewPager ->
                                        // ホームタブはアダプタが先頭に表示するので取り除く
                                        var homeIndex = -1
                                        // Keeps the last index whose name equals the home literal,
                                        // so only that one entry is removed: [A, home, B] gives
                                        // index 1 and leaves [A, B].
                                        for (i in 0 until tags.size) {
                                            if (tags[i].name == "ホーム") {
                                                homeIndex = i
                                            }
                                        }
                                        // Nothing is removed when no home tag is present.
                                        if (homeIndex >= 0) {
                                            tags.removeAt(homeIndex)
                                        }
                                        // setTags resets the multiplier to 100. The pager then
                                        // jumps without animation to the middle: with 2 tags that
                                        // is (3 * 100) / 2 = 150, a home page.
                                        adapter.setTags(tags)
                                        viewPager.setCurrentItem(adapter.initialPosition, false)
                                        fadeInTabLayout()
                                        progress?.visibility = View.GONE
                                    }
                                }
                            }, {
                                // If the tag request fails, a single placeholder tag (id -1) gives
                                // two pages, and initialPosition is 0.
                                pagerAdapter?.showOtherOnly()
                                pager?.setCurrentItem(pagerAdapter?.initialPosition ?: 0, false)
                                fadeInTabLayout()
                                progress?.visibility = View.GONE
                            })
                }
            }
        }, {
            // If the transaction fails, pagerAdapter was never created, so these safe calls do
            // nothing and the pager is set to item 0.
            pagerAdapter?.showOtherOnly()
            pager?.setCurrentItem(pagerAdapter?.initialPosition ?: 0, false)
            fadeInTabLayout()
            progress?.visibility = View.GONE
        })

        return view
    }

    /**
     * The pending load is cancelled before the Realm it runs against is closed.
     */
    override fun onDestroy() {
        loadTask?.let {
            if (!it.isCancelled) {
                it.cancel()
            }
        }

        realm?.close()

        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder?.unbind()
    }

    private fun fadeInTabLayout() {
        // Animates the tab strip's alpha to fully opaque over 250 ms.
        tabLayout?.animate()?.setDuration(250)?.alpha(1f)
    }

    /**
     * Page count is (tags + 1) * pageMultiplier. Page p shows index p % (tags + 1): 0 is home and
     * k is tag k - 1. The behavior flag lets only the current page's fragment reach the resumed
     * state.
     */
    class CategoryPagerAdapter(
            private val context: Context,
            fm: FragmentManager,
            private val categories: List<Category>
    ) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        companion object {
            /**
             * For example, viewType 7 gives pattern 1 and viewType 9 gives pattern 0.
             */
            fun cellSizePatternOf(viewType: Int): Int {
                return viewType % cellSizePatternCount
            }

            /**
             * Returns early if activity or banner is null. The S3 path is the banner prefix plus a
             * hash of deviceId followed by viewType. A presigned URL sets the image on success,
             * and any error hides the banner. The empty click listener still makes the banner
             * clickable.
             */
            fun loadBanner(activity: FragmentActivity?, banner: ImageView?, viewType: Int) {
                if (activity == null) return
                if (banner == null) return

                val deviceId = DeviceIds.Provider.deviceId(activity)
                val pathExpression = activity.getString(R.string.s3_category_category_banner)
                val path: String = pathExpression + PrirovexApplication.from(activity).hash(deviceId + viewType)

                S3Manager.createPresignedUrl(activity, path)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ url ->
                            banner.setImageURI(Uri.parse(url))
                        }, {
                            banner.visibility = View.GONE
                        })

                banner.setOnClickListener { }
            }

            private const val cellSizePatternCount: Int = 3
            /**
             * A companion var, so every adapter instance shares it; setTags sets it to 100 and
             * showOtherOnly sets it to 1.
             */
            private var pageMultiplier: Int = 100
            /**
             * Bundle key under which both page fragments store their pager position.
             */
            val positionKey: String = "position"
        }

        private var tags: List<Tag>? = null
        override fun getCount(): Int {
            // Null tags give one page, and 4 tags give 100 * 5 = 500 pages.
            return tags?.let { pageMultiplier * (it.count() + 1) } ?: 1
        }

        override fun getPageTitle(position: Int): CharSequence? {
            val tags = this.tags
            if (tags != null) {
                // With 4 tags, position 7 gives 7 % 5 = 2, so the title is tags[1].name; a null
                // name falls back to the home string.
                val index = position % (tags.count() + 1)
                val title = if (index == 0) context.getString(R.string.home) else tags[index - 1].name
                if (title != null) {
                    return title
                }
            }
            return context.getString(R.string.home)
        }

        override fun getItem(position: Int): Fragment {
            val tags = this.tags
            val fragment = if (tags != null) {
                // Index 0 shows the studied categories (displayOrder > 0), or
                // EmptyCategoryFragment if there are none.
                if ((position % (tags.count() + 1)) == 0) {
                    val studiedCategories = categories.filter { it.displayOrder > 0 }
                    if (studiedCategories.isEmpty()) {
                        EmptyCategoryFragment()
                    } else {
                        CategoryListFragment.create(studiedCategories, position)
                    }
                } else {
                    // An id of -1 marks the showOtherOnly placeholder, so every non-home page
                    // lists all categories.
                    if (tags[0].id == -1) {
                        CategoryListFragment.create(categories, position)
                    } else {
                        // With 4 tags, position 8 gives 8 % 5 - 1 = 2, so the page shows tags[2].
                        tags[position % (tags.count() + 1) - 1].let {
                            OtherCategoryListFragment.create(it.name, it.parentCategories.orEmpty(), position)
                        }
                    }
                }
            } else {
                // Before any tags are set, the single page is the home page.
                val studiedCategories = categories.filter { it.displayOrder > 0 }
                if (studiedCategories.isEmpty()) {
                    EmptyCategoryFragment()
                } else {
                    CategoryListFragment.create(studiedCategories, position)
                }
            }
            return fragment
        }

        /**
         * Starts mid-range so the user can swipe both ways. (n + 1) * 100 / 2 equals (n + 1) * 50,
         * a multiple of n + 1, so the start is always a home page: 3 tags give 200, and 200 % 4 =
         * 0.
         */
        val initialPosition: Int
            get() {
                val tags = this.tags
                return if (tags != null && tags.isNotEmpty() && tags[0].id != -1) {
                    (tags.count() + 1) * pageMultiplier / 2
                } else {
                    0
                }
            }

        /**
         * The notify call makes the pager rebuild its count and pages from the new tags.
         */
        fun setTags(tags: List<Tag>) {
            this.tags = tags
            pageMultiplier = 100
            notifyDataSetChanged()
        }

        fun showOtherOnly() {
            // One tag with id -1 and the other_category title; multiplier 1 yields two pages, home
            // and all categories.
            val tagsOfNothing = arrayListOf(Tag(-1, context.getString(R.string.other_category), null))
            this.tags = tagsOfNothing
            pageMultiplier = 1
            notifyDataSetChanged()
        }
    }

}
