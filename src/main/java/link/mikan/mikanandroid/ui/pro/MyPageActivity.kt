/*
 * Hosts today's MyPage fragment under a toolbar with a navigation drawer. onCreate binds the
 * layout, opens a Realm instance, wires the drawer toggle, fills the drawer header, item list and
 * banner, and registers with the EventBus. Choosing any drawer item other than My Page, or
 * pressing back, closes the drawer and finishes with RESULT_OK and the chosen item id under
 * "key_select_drawer", leaving the actual navigation to the calling activity. onDestroy releases
 * the EventBus registration, the banner subscription, the Realm instance and the binding.
 */
package link.mikan.mikanandroid.ui.pro

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.NavigationItem
import link.mikan.mikanandroid.ui.NavigationListAdapter
import link.mikan.mikanandroid.utils.EventBus
import link.mikan.mikanandroid.utils.NavigationHelper
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.databinding.ActivityMyPageBinding
import link.mikan.mikanandroid.databinding.NavigationDrawerBinding

class MyPageActivity : AppCompatActivity() {

    /**
     * Nullable so onDestroy can drop it; getBinding throws through !! if it is used before
     * setContentView or after onDestroy.
     */
    private var binding: ActivityMyPageBinding? = null
    private val disposables = CompositeDisposable()

    /**
     * Opened in onCreate and closed with a null-safe call in onDestroy.
     */
    private var realm: Realm? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_page)
        realm = Realm.getDefaultInstance()

        // A local non-null copy shadows the field for the rest of setup.
        val binding = getBinding()
        setSupportActionBar(binding.toolbar)
        // The toggle ties the drawer to the toolbar's navigation icon; syncState makes the icon
        // match the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this,
            binding.drawerLayout,
            binding.toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        binding.drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        supportActionBar?.setTitle(R.string.action_bar_title_my_page)

        // Needs the binding, so it must run after setContentView.
        setupNavigation()

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_mypage, MyPageFragment.newInstance(MyPageFragment.Day.TODAY))
        transaction.commit()

        // Unregistered as the first step of onDestroy.
        EventBus.getInstance().register(this)
    }

    private fun getBinding(): ActivityMyPageBinding {
        return binding!!
    }

    override fun onDestroy() {
        // Order: stop events, cancel the banner subscription so its consumers no longer touch the
        // drawer views, close Realm, then drop the binding.
        EventBus.getInstance().unregister(this)
        disposables.dispose()
        realm?.close()
        binding = null
        super.onDestroy()
    }

    private fun setupNavigation() {
        val binding = getBinding()
        val header = binding.navigationDrawer.navHeader
        // The user name is substituted into the nav_header_text format string.
        header.navHeaderTextView.text =
            String.format(
                getString(R.string.nav_header_text),
                UserManager.getInstance().getUserName(this)
            )
        header.navHeaderSubTextView.text = "今日も一日頑張ろう！"
        val navigationItems = NavigationHelper.getNavigationItems(this)
        val navigationListView = binding.navigationDrawer.navMenuItems

        // A null divider removes the separators between list rows.
        navigationListView.divider = null
        val adapter = NavigationListAdapter(this, navigationItems)
        navigationListView.adapter = adapter
        val drawerItemClickListener = DrawerItemClickListener(navigationItems, this)
        navigationListView.setOnItemClickListener(drawerItemClickListener)

        // The URL is fetched on the io scheduler and delivered on the main thread because both
        // consumers modify views; the subscription is kept so onDestroy can dispose it.
        val disposable = NavigationHelper.getBannerUrl(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                BannerLoadConsumer(binding.navigationDrawer),
                BannerErrorConsumer(binding.navigationDrawer)
            )
        disposables.add(disposable)

        binding.navigationDrawer.bannerImage.setOnClickListener {
            // The binding is looked up at click time, not captured during setup.
            NavigationHelper.openDrawer(this, getBinding().drawerLayout)
        }

        // Highlights the My Page entry, since this screen is that destination.
        adapter.selectItemById(R.id.nav_my_page)
    }

    /**
     * Loads the banner from the received URL, showing the bundled banner drawable while the image
     * loads.
     */
    private class BannerLoadConsumer(private val drawerBinding: NavigationDrawerBinding): Consumer<String> {
        override fun accept(url: String?) {
            Picasso
                .get()
                .load(url)
                .placeholder(R.drawable.banner_my_vocabulary)
                .into(drawerBinding.bannerImage)
        }
    }

    private class BannerErrorConsumer(private val drawerBinding: NavigationDrawerBinding): Consumer<Throwable> {
        /**
         * Any error is ignored, and the bundled banner drawable is shown instead.
         */
        override fun accept(throwable: Throwable?) {
            drawerBinding.bannerImage.setImageResource(R.drawable.banner_my_vocabulary)
        }
    }

    private fun selectNavItem(itemId: Int): Boolean {
        val binding = getBinding()
        // The drawer is closed for every selection; choosing My Page stops here and keeps this
        // screen open.
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        if (itemId == R.id.nav_my_page) {
            return true
        }
        val data = Intent()
        data.putExtra("key_select_drawer", itemId)
        setResult(Activity.RESULT_OK, data)
        finish()
        // Every path returns true.
        return true
    }

    private class DrawerItemClickListener(
        private val navItems: List<NavigationItem>,
        private val activity: MyPageActivity
    ) : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // The position indexes the same list the adapter was built from in setupNavigation, so
            // rows and items stay aligned.
            val navigationItem = navItems[position]
            activity.selectNavItem(navigationItem.id)
        }
    }

    override fun onBackPressed() {
        // Back skips the default handling and goes through selectNavItem with nav_main, so the
        // caller receives that id with RESULT_OK.
        selectNavItem(R.id.nav_main)
    }

    companion object {
        /**
         * JvmStatic exposes createIntent as a static method to Java callers without going through
         * Companion.
         */
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, MyPageActivity::class.java)
        }
    }
}
