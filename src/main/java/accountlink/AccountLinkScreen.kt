/*
 * Shows the sign-in methods linked to the account, using the LoginViewModel shared with the
 * hosting LoginActivity. Each row pairs a provider with its label and is marked linked or not
 * linked from the view model's current user info. Tapping the Google row first stores the chosen
 * provider in the view model and then opens the account detail route, so that screen can read the
 * provider already set. Tapping the mail row goes straight to the mail link route. The back arrow
 * pops the back stack.
 */
package accountlink

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.login.LoginActivity
import link.mikan.mikanandroid.ui.login.LoginViewModel
import link.prirovex.mikanandroid.ui.login.common.AuthProvider

/** The sign-in methods of the account, each marked linked or not; a tap opens that method's screen. */
@Composable
fun AccountLinkScreen(navController: NavController) {
    // When the context is not a LoginActivity, the screen draws nothing, because the view model it
    // needs belongs to that activity.
    val activity = LocalContext.current as? LoginActivity ?: return
    // Passing the activity as the owner gives every login destination the same view model
    // instance, not one per screen.
    val viewModel: LoginViewModel = hiltViewModel(activity)
    val userInfo = viewModel.getUiState().userInfo
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.account_link_title)) },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.Filled.ArrowBack, contentDescription = null) }
                },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding)) {
            // Rows come in this fixed order, Google then mail, and the linked state of each comes
            // from containsProvider on the user info.
            listOf(AuthProvider.GOOGLE to R.string.account_link_google, AuthProvider.MAIL to R.string.account_link_mail).forEach { (provider, label) ->
                val state = if (userInfo.containsProvider(provider)) R.string.account_link_linked else R.string.account_link_not_linked
                Text(
                    "${stringResource(label)}: ${stringResource(state)}",
                    modifier = Modifier.fillMaxWidth().clickable {
                        // The provider is saved before navigating, so the detail screen finds it
                        // in the shared view model when it opens.
                        if (provider == AuthProvider.GOOGLE) {
                            viewModel.saveProviderType(AuthProvider.GOOGLE)
                            navController.navigate("account_detail_link")
                        } else {
                            navController.navigate("mail_link")
                        }
                    }.padding(16.dp),
                )
                // A divider follows every row, the last one included.
                Divider()
            }
        }
    }
}
