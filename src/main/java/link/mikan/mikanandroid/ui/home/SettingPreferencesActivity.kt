/*
 * Hosts the settings screen: a toolbar with an up arrow and a SettingFragment inside
 * fragment_container. It also receives results from the school selection screen under request code
 * 2. On success it passes the data to ActivityResultHelper and marks the recommendation dialog as
 * shown; otherwise it reports a cancel. The content view is set lazily, when onCreate first
 * touches the binding.
 */
package link.mikan.mikanandroid.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentTransaction
import io.reactivex.disposables.CompositeDisposable
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.home.menus.setting.SettingFragment
import link.mikan.mikanandroid.utils.ActivityResultHelper
import link.mikan.mikanandroid.data.model.UserManager
import link.mikan.mikanandroid.databinding.ActivitySettingPreferencesBinding

class SettingPreferencesActivity : AppCompatActivity() {

    companion object

    /**
     * The first access inflates the layout and sets it as the content view, so that access must
     * come after super.onCreate; here it happens in setSupportActionBar.
     */
    private val binding: ActivitySettingPreferencesBinding by lazy {
        DataBindingUtil.setContentView<ActivitySettingPreferencesBinding>(this, R.layout.activity_setting_preferences)
    }

    /**
     * Disposed in onDestroy before super.onDestroy.
     */
    private val disposables = CompositeDisposable()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // request code of the school selection screen
        if (requestCode == 2) {
            // Only a successful selection marks the recommendation dialog as shown. Any other
            // result code goes to handleCancel.
            if (resultCode == RESULT_OK) {
                ActivityResultHelper.handleResult(this, data)

                UserManager.getInstance().setRecommendDialogShown(this, true)
            } else {
                ActivityResultHelper.handleCancel(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // toolbar
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Display setting fragment; a recreated activity keeps the restored one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                add(R.id.fragment_container, SettingFragment())
            }.commit()
        }

        supportActionBar?.setTitle(R.string.toolbar_title_setting)
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow simply finishes this activity instead of navigating to a parent
            // screen.
            android.R.id.home -> {
                finish()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
