/*
 * Shows the bundled licenses.html asset in a WebView, in an activity with an up arrow in the
 * action bar. Callers build the launch Intent through createIntent, and tapping the up arrow
 * finishes the activity.
 */
package link.prirovex.mikanandroid.ui.license

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import databinding.ActivityLicenseBinding
import link.prirovex.mikanandroid.R

class LicenseActivity : AppCompatActivity() {

    /**
     * The first access, in onCreate, both inflates activity_license and installs it as the content
     * view.
     */
    private val binding: ActivityLicenseBinding by lazy {
        DataBindingUtil.setContentView(this, R.layout.activity_license)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.webView.loadUrl("file:///android_asset/licenses.html")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Returns true for every item, including ones other than home, so no item falls through to
        // the default handling.
        return true
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, LicenseActivity::class.java)
    }
}
