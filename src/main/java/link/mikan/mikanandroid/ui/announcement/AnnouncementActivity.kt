/*
 * Hosts the announcement list: it starts a fetch through the view model when created, then renders
 * AnnouncementScreen and wires its back, item and retry callbacks. A tapped item is marked read
 * through updateRead before any other check. It then either opens AnnouncementDetailActivity with
 * the item's URL or shows a toast when the network is down or the URL is missing.
 */
package link.mikan.mikanandroid.ui.announcement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import dagger.hilt.android.AndroidEntryPoint
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.ui.announcement.AnnouncementViewModel
import app.util.ConnectivityHelper

@AndroidEntryPoint
class AnnouncementActivity : Hilt_AnnouncementActivity() {

    val viewModel: AnnouncementViewModel by viewModels()

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, AnnouncementActivity::class.java)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.fetchAnnouncements()

        setContent {
            AnnouncementScreen(
                onBackClick = {
                    finish()
                },
                onItemClick = { index, url ->
                    viewModel.updateRead(index)
                    if (!ConnectivityHelper.isNetworkAvailable(this)) {
                        // The network is checked before the URL, so with no connection this
                        // message shows even for items without a URL.
                        Toast.makeText(
                            this@AnnouncementActivity,
                            getString(R.string.network_error_message),
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (!url.isNullOrEmpty()) {
                        Intent(this@AnnouncementActivity, AnnouncementDetailActivity::class.java).apply {
                            // AnnouncementDetailActivity reads this same "key_url" extra in
                            // onResume, so both sides must use the same key.
                            putExtra("key_url", url)
                            startActivity(this)
                        }
                    } else {
                        Toast.makeText(
                            this@AnnouncementActivity,
                            getString(R.string.no_url_message),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                },
                onRetry = {
                    viewModel.fetchAnnouncements()
                })
        }
    }
}
