/*
 * Displays the bundled licenses page from the app's assets in a WebView, with the action bar's up
 * arrow closing the activity.
 */
package link.mikan.mikanandroid.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.databinding.LicenseBinding

class LicenseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        bindingDelegate.webView.loadUrl("file:///android_asset/licenses.html")
    }

    /**
     * Lazy, so setContentView runs on first access inside onCreate, after super.onCreate has run.
     */
    private val bindingDelegate: LicenseBinding by lazy {
        DataBindingUtil.setContentView(this, R.layout.activity_license)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        // Reports every menu item as handled, not only home.
        return true
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context) = Intent(context, LicenseActivity::class.java)
    }
}
