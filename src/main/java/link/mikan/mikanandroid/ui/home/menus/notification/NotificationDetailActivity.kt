/*
 * Shows one notification's title, body and creation time, which arrive as Intent extras built by
 * createIntent, alongside a navigation drawer. onCreate sets up the toolbar, builds the drawer,
 * then copies the three extras into the views. The banner image is fetched through an Rx
 * subscription held in a CompositeDisposable that onDestroy disposes. Choosing a drawer item does
 * not navigate from here: it finishes the screen with RESULT_OK and the chosen id under
 * "key_select_drawer", leaving the caller to act on it.
 */
package link.mikan.mikanandroid.ui.home.menus.notification

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.util.Linkify
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.ParseException
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Notification
import link.mikan.mikanandroid.databinding.ActivityNotificationDetailBinding
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.ui.NavigationItem
import link.mikan.mikanandroid.ui.NavigationListAdapter
import link.mikan.mikanandroid.utils.DateFormatter
import link.mikan.mikanandroid.utils.NavigationHelper

/**
 * 通知の内容を表示するActivity
 */
class NotificationDetailActivity : AppCompatActivity() {

    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * The first access calls setContentView, so the layout is attached the moment onCreate touches
     * binding in setSupportActionBar.
     */
    private val binding: ActivityNotificationDetailBinding by lazy {
        DataBindingUtil.setContentView<ActivityNotificationDetailBinding>(this,
                R.layout.activity_notification_detail)
    }

    private fun setupNavigation() {
        val navItems: List<NavigationItem> = NavigationHelper.getNavigationItems(this)
        val adapter = NavigationListAdapter(this, navItems)

        val navigationDrawer = binding.navigationDrawer

        val userName = UserManager.getInstance().getUserName(this)
        // nav_header_text is used as a format string whose single argument is the stored user
        // name.
        navigationDrawer.navHeader.navHeaderTextView.text = String.format(getString(R.string.nav_header_text), userName)
        navigationDrawer.navHeader.navHeaderSubTextView.text = "今日も一日頑張ろう！"

        navigationDrawer.navMenuItems.divider = null
        navigationDrawer.navMenuItems.adapter = adapter
        // The click position indexes navItems directly, so the adapter must show items in the same
        // order as that list.
        navigationDrawer.navMenuItems.setOnItemClickListener { _, _, position, _ ->
            val item = navItems[position]
            selectDrawerItem(item.id)
        }

        navigationDrawer.navBanner.setOnClickListener {
            NavigationHelper.openDrawer(this, binding.drawerLayout)
        }

        // The URL is fetched on the io scheduler and applied on the main thread;
        // banner_my_vocabulary shows while Picasso loads and replaces the image if the fetch
        // fails.
        val subscription = NavigationHelper.getBannerUrl(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bannerUrl ->
                    Picasso.get()
                            .load(bannerUrl)
                            .placeholder(R.drawable.banner_my_vocabulary)
                            .into(binding.navigationDrawer.navBanner)
                }, { _ ->
                    binding.navigationDrawer.navBanner.setImageResource(R.drawable.banner_my_vocabulary)
                })
        disposables.add(subscription)

        // Marks the notification entry as the current screen in the drawer list.
        adapter.selectItemById(R.id.nav_notification)
    }

    /**
     * Always returns true; the selected id reaches the caller only through the result Intent set
     * before finish.
     */
    private fun selectDrawerItem(id: Int): Boolean {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        val data = Intent()
        data.putExtra("key_select_drawer", id)
        setResult(Activity.RESULT_OK, data)
        finish()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setupNavigation()

        val title = intent.getStringExtra(KEY_TITLE)
        val body = intent.getStringExtra(KEY_BODY)
        val createdAt = intent.getStringExtra(KEY_CREATED_AT)

        binding.notificationDetailTextTitleView.text = title
        // The mask is set before the text so that web URLs in the body are turned into links when
        // the text is assigned.
        binding.notificationDetailTextBodyView.autoLinkMask = Linkify.WEB_URLS
        binding.notificationDetailTextBodyView.text = body
        // If createdAt cannot be parsed, the ParseException is only printed and the date view
        // keeps whatever the layout gave it.
        try {
            binding.notificationDetailTextCreatedAtView.text = DateFormatter.format(DateFormatter.parse(createdAt))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Cancels a pending banner request so its callbacks cannot touch views after the Activity
        // is gone.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow closes the screen without setting any result.
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val KEY_TITLE = "key_title"
        private const val KEY_BODY = "key_body"
        private const val KEY_CREATED_AT = "key_created_at"

        /**
         * Stores title, body and createdAt under the private keys that onCreate reads back, so
         * callers never need those key strings.
         */
        fun createIntent(context: Context, notification: Notification): Intent {
            val intent = Intent(context, NotificationDetailActivity::class.java)
            intent.putExtra(KEY_TITLE, notification.title)
            intent.putExtra(KEY_BODY, notification.body)
            intent.putExtra(KEY_CREATED_AT, notification.createdAt)
            return intent
        }
    }
}
