/*
 * Shows the bundled license page in a WebView, with an up arrow in the action bar that closes the
 * screen.
 */
package link.prirovex.mikanandroid.legacy.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import binding.LicenseBinding
import link.prirovex.mikanandroid.R

class LicenseActivity : AppCompatActivity() {
    companion object {
        fun create(context: Context): Intent =
                Intent(context, LicenseActivity::class.java)
    }

    private val binding: LicenseBinding by lazy {
        DataBindingUtil.setContentView<LicenseBinding>(this, R.layout.activity_license)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LicensePage()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The first access to the lazy binding happens here and sets the layout as the content
        // view, so the WebView exists only from this line on.
        binding.webView.loadUrl("file:///android_asset/licenses.html")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        // Every menu item is reported as handled, though only the home item does anything.
        return true
    }
}
