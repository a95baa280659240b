package link.mikan.mikanandroid.ui.ranking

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
 * Written from its caller (MyPageFragment, the time ranking entry): only what the caller uses, a screen
 * that opens under its title. The full time ranking screen is not built yet.
 */
class RankingActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AppTheme { Text(stringResource(R.string.my_page_ranking_title), Modifier.padding(16.dp)) } }
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, RankingActivity::class.java)
    }
}
