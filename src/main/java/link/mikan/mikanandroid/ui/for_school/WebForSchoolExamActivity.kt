package link.mikan.mikanandroid.ui.for_school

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

/**
 * Written from its caller (MyPageFragment, the school exam range entry): only what the caller uses, a screen
 * that opens under its title. The full school exam range screen is not built yet.
 */
class WebForSchoolExamActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AppTheme { Text(stringResource(R.string.my_page_menu_school_exam), Modifier.padding(16.dp)) } }
    }
}
