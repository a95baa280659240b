/*
 * A Compose screen with a top bar and a single action. Its close icon finishes the hosting
 * activity, and its full-width button navigates the given NavController to the for_school_login
 * route. The screen holds no state of its own.
 */
package school

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import link.mikan.mikanandroid.R

/** First screen of the school sign-in: closing leaves the login screens, starting opens the school login. */
@Composable
fun SchoolStartScreen(navController: NavController) {
    // The as? cast gives null when the context is not an Activity, and the close button then does
    // nothing.
    val activity = LocalContext.current as? Activity
    // The Scaffold's padding is applied before the screen's own 24 dp, so the content clears the
    // top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.school_start_title)) },
                navigationIcon = {
                    IconButton(onClick = { activity?.finish() }) { Icon(Icons.Filled.Close, contentDescription = null) }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            Text(stringResource(R.string.school_start_message))
            // The route string has to match a destination in navController's graph, or
            // Navigation's navigate throws.
            Button(onClick = { navController.navigate("for_school_login") }, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.school_start_button))
            }
        }
    }
}
