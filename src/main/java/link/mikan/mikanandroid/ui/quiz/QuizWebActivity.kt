package link.mikan.mikanandroid.ui.quiz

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
 * Written from its caller (MyPageFragment, the quiz entry): only what the caller uses, a screen
 * that opens under its title. The full quiz screen is not built yet.
 */
class QuizWebActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AppTheme { Text(stringResource(R.string.my_page_quiz_title), Modifier.padding(16.dp)) } }
    }
}
