package link.mikan.mikanandroid.ui.announcement

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import link.mikan.mikanandroid.R
import theme.AppTheme
import android.content.Context
import android.content.Intent

/**
 * Written from its caller (MyPageFragment, the announcements entry): only what the caller uses, a screen
 * that opens under its title. The full announcements screen is not built yet.
 */
class AnnouncementActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AppTheme { Text(stringResource(R.string.my_page_menu_announcement), Modifier.padding(16.dp)) } }
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, AnnouncementActivity::class.java)
    }
}
