package link.mikan.mikanandroid.ui.announcement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.util.UrlLauncher
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.ui.announcement.AnnouncementViewModel
import theme.AppTheme

/**
 * The announcements list, written from its caller (MyPageFragment's announcement cell opens
 * [createIntent]) over the built [AnnouncementViewModel]: each announcement's title, bold while
 * unread; a tap marks it read and opens its link.
 */
class AnnouncementActivity : Hilt_AnnouncementActivity() {
    private val viewModel: AnnouncementViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.fetchAnnouncements()
        setContent {
            AppTheme {
                Column(Modifier.padding(16.dp)) {
                    Text(stringResource(R.string.my_page_menu_announcement), fontWeight = FontWeight.Bold)
                    viewModel.uiState.announcements.forEachIndexed { index, item ->
                        Text(
                            item.title,
                            Modifier.fillMaxWidth().clickable {
                                viewModel.updateRead(index)
                                if (item.link.isNotEmpty()) UrlLauncher(item.link).openInCustomTab(this@AnnouncementActivity)
                            }.padding(vertical = 12.dp),
                            fontWeight = if (item.isRead) FontWeight.Normal else FontWeight.Bold,
                        )
                    }
                }
            }
        }
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, AnnouncementActivity::class.java)
    }
}
