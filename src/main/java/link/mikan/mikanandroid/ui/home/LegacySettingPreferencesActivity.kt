/*
 * Hosts the settings fragment under a toolbar with a navigation drawer. setupNavigation fills the
 * drawer header, list and banner image. Tapping a drawer item returns its id to the caller in the
 * result Intent and closes the screen, while the up button closes it with no result set. The
 * banner load is an Rx subscription kept in disposables and disposed in onDestroy, and request
 * code 2 results go to ActivityResultHelper.
 */
package link.mikan.mikanandroid.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentTransaction
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.NavigationListAdapter
import link.mikan.mikanandroid.ui.setting.SettingPreferencesFragment as SettingFragment
import link.mikan.mikanandroid.utils.ActivityResultHelper
import link.mikan.mikanandroid.utils.NavigationHelper
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.databinding.ActivityLegacySettingPreferencesBinding

/**
 * 設定画面
 */
internal class LegacySettingPreferencesActivity : Hilt_LegacySettingPreferencesActivity() {

    /**
     * The content view is set on first access, so the first use in onCreate, after super.onCreate,
     * decides when the layout is attached.
     */
    private val binding: ActivityLegacySettingPreferencesBinding by lazy { DataBindingUtil.setContentView<ActivityLegacySettingPreferencesBinding>(this, R.layout.activity_legacy_setting_preferences) }
    private val disposables = CompositeDisposable()

    private fun setupNavigation() {
        binding.navView.navHeader.navHeaderTextView.text =
                String.format(getString(R.string.nav_header_text), UserManager.getInstance().getUserName(this))
        binding.navView.navHeader.navHeaderSubTextView.text = "今日も一日頑張ろう！"

        val navItems = NavigationHelper.getNavigationItems(this)
        // A null divider removes the separators between list rows.
        binding.navView.navMenuItems.divider = null
        val listAdapter = NavigationListAdapter(this, navItems)
        binding.navView.navMenuItems.adapter = listAdapter
        // The adapter and this listener share navItems, so a click position indexes the same list
        // the rows were built from.
        binding.navView.navMenuItems.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val item = navItems[position]
            selectDrawerItemAndFinish(item.id)
        }

        // The banner URL is fetched on the io scheduler and applied on the main thread. Picasso
        // shows banner_my_vocabulary while loading, and any error sets that same drawable
        // directly.
        val loadUrl = NavigationHelper.getBannerUrl(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ image ->
                    Picasso.get()
                            .load(image)
                            .placeholder(R.drawable.banner_my_vocabulary)
                            .into(binding.navView.navHeaderImageView)
                }, {
                    binding.navView.navHeaderImageView
                            .setImageResource(R.drawable.banner_my_vocabulary)
                })
        disposables.add(loadUrl)
        binding.navView.navHeaderImageView.setOnClickListener {
            NavigationHelper.openDrawer(this, binding.drawerLayout)
        }

        // Marks the nav_other entry as the selected item in the drawer list.
        listAdapter.selectItemById(R.id.nav_other)
    }

    /**
     * Closes the drawer, returns the chosen item id under key_select_drawer with RESULT_OK, and
     * finishes; the caller decides what to open.
     */
    private fun selectDrawerItemAndFinish(menuItemId: Int): Boolean {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        val data = Intent()
        data.putExtra("key_select_drawer", menuItemId)
        setResult(Activity.RESULT_OK, data)
        finish()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 2 is handled. RESULT_OK passes the data to ActivityResultHelper.handle
        // and sets the pending-change flag, and any other result calls
        // ActivityResultHelper.cancel.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                ActivityResultHelper.handle(this, data)
                UserManager.getInstance().setPendingChange(this, true)
            } else {
                ActivityResultHelper.cancel(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setupNavigation()
        // Added only on first creation; after recreation the fragment manager restores the
        // existing one.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            transaction.add(R.id.fragment_container, SettingFragment())
            transaction.commit()
        }
        supportActionBar?.setTitle(R.string.toolbar_title_setting)
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy keeps the banner callback from touching views of a
        // destroyed activity.
        disposables.dispose()
        super.onDestroy()
    }

    companion object;

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up finishes without setResult, so a caller waiting for a result gets
            // RESULT_CANCELED.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
