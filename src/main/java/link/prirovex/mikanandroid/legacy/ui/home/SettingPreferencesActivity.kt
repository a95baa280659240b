/*
 * Hosts the preferences fragment under a toolbar with an up button. onCreate adds the fragment
 * only on first creation, and the up button simply finishes the activity. onActivityResult hands
 * the result of request code 2 to ResultHelper.
 */
package link.prirovex.mikanandroid.legacy.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentTransaction
import am.PreferencesFragment
import cl.SettingPreferencesBinding
import io.reactivex.disposables.CompositeDisposable
import link.prirovex.mikanandroid.R
import ll.AccountManager
import lm.ResultHelper

class SettingPreferencesActivity : AppCompatActivity() {
    companion object {
    }

    /**
     * Lazy, so reading binding.toolbar in onCreate is what calls setContentView.
     */
    private val binding: SettingPreferencesBinding by lazy { DataBindingUtil.setContentView<SettingPreferencesBinding>(this, R.layout.activity_setting_preferences) }
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Added only on first creation; a recreated activity keeps the restored fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).add(R.id.fragment_container, PreferencesFragment()).commit()
        }
        supportActionBar?.setTitle(R.string.toolbar_title_setting)
    }

    override fun onDestroy() {
        disposables.dispose()

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation only finishes this activity and reports the item as consumed; every
            // other item goes to the superclass.
            android.R.id.home -> {
                finish()

                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // An OK result is passed to ResultHelper.handleResult and then recorded as handled in
            // AccountManager. Any other result code goes to ResultHelper.handleCanceled, and other
            // request codes are not handled here.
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
}
