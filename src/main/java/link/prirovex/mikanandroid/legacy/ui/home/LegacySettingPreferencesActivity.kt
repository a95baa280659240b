/*
 * Hosts the preference screen inside a navigation drawer and reports drawer choices back to the
 * screen that started it. onCreate sets up the toolbar, fills the drawer through setupViews and
 * adds the preferences fragment once. Picking a drawer entry ends the activity with the chosen id
 * instead of navigating from here. A banner URL is fetched off the main thread, and its
 * subscription is held in a CompositeDisposable that onDestroy clears.
 */
package link.prirovex.mikanandroid.legacy.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentTransaction
import am.PreferencesFragment
import cl.LegacySettingPreferencesBinding
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.ui.NavigationListAdapter
import ll.AccountManager
import lm.NavigationProvider
import lm.ResultHelper

class LegacySettingPreferencesActivity : AppCompatActivity() {
    companion object {
    }

    /**
     * Lazy, so the first read in onCreate, after super.onCreate, is what calls setContentView and
     * inflates the layout.
     */
    private val binding: LegacySettingPreferencesBinding by lazy { DataBindingUtil.setContentView<LegacySettingPreferencesBinding>(this, R.layout.activity_legacy_setting_preferences) }
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setupViews()

        // Added only on first creation; after recreation the fragment manager restores the
        // existing one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).add(R.id.fragment_container, PreferencesFragment()).commit()
        }
        supportActionBar?.setTitle(R.string.toolbar_title_setting)
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so that a late banner result cannot reach the views of a
        // destroyed activity.
        disposables.dispose()

        super.onDestroy()
    }

    private fun setupViews() {
        binding.navigation.header.titleText.text = String.format(getString(R.string.nav_header_text), AccountManager.getInstance().getUserName(this))
        binding.navigation.header.messageText.text = "今日も一日頑張ろう！"

        val items = NavigationProvider.getNavigationItems(this)

        binding.navigation.navigationList.run {
            setDivider(null)
            adapter = NavigationListAdapter(this@LegacySettingPreferencesActivity, items).also {
                it.setSelectedItem(R.id.nav_other)
            }

            // The clicked position indexes the same items list the adapter was built from, which
            // maps the row back to its item id.
            onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                selectDrawerItem(items[position].id)
            }
        }

        // The URL is fetched on the io scheduler and applied on the main thread. On success
        // Picasso shows the default banner as a placeholder while the image loads, and on error
        // that same drawable is set directly.
        disposables.add(NavigationProvider.getBannerUrl(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Picasso.get().load(it).placeholder(R.drawable.banner_my_vocabulary).into(binding.navigation.bannerImage)
                }, {
                    binding.navigation.bannerImage.setImageResource(R.drawable.banner_my_vocabulary)
                }))

        binding.navigation.bannerImage.setOnClickListener {
            NavigationProvider.onBannerClicked(this, binding.drawerLayout)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()

                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 2 is handled. An OK result goes to ResultHelper.handleResult and is
        // then flagged as handled in AccountManager, while any other result code, a cancel
        // included, goes to ResultHelper.handleCanceled.
        when (requestCode) {
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    ResultHelper.handleResult(this, data)

                    // TODO:エラーログ
                    AccountManager.getInstance().setResultHandled(this, true)
                } else {
                    ResultHelper.handleCanceled(this)
                }
            }
        }
    }

    /**
     * Closes the drawer, returns RESULT_OK with the item id under the key_select_drawer extra and
     * finishes, so navigation is left to the activity that receives the result; the return value
     * is always true.
     */
    private fun selectDrawerItem(id: Int): Boolean {
        binding.drawerLayout.closeDrawer(Gravity.START)

        val intent = Intent()
        intent.putExtra("key_select_drawer", id)

        setResult(RESULT_OK, intent)
        finish()

        return true
    }
}
