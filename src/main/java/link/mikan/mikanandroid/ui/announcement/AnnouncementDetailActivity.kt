/*
 * Shows one announcement's web page in a WebView with JavaScript and DOM storage enabled. The
 * layout is inflated in onCreate, which runs before onResume uses the binding. Each onResume reads
 * the URL from the "key_url" extra, wires the back button to finish, and loads the page.
 */
package link.mikan.mikanandroid.ui.announcement

import android.os.Bundle
import android.view.View
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.WebPageBinding

@AndroidEntryPoint
class AnnouncementDetailActivity : Hilt_AnnouncementDetailActivity() {

    lateinit var binding: WebPageBinding

    private fun onBackClicked(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onResume() {
        super.onResume()
        val url = intent.getStringExtra("key_url")
        binding.backButton.setOnClickListener {
            onBackClicked(it)
        }
        with(binding.webView) {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // A missing extra loads an empty string instead of passing null.
            loadUrl(url ?: "")
        }
    }
}
