/*
 * Shows a login-landing screen listing the account's nickname, sign-up date, study days and total
 * study time, followed by two help entries and a login button. LoginHomeScreen finds the hosting
 * LoginActivity, reads account data from an activity-scoped LoginViewModel and routes each user
 * action to a small private helper. LoginContent is stateless: it renders only the AccountInfo it
 * receives and forwards taps to the callbacks it is given. Navigation goes through the passed
 * NavController, while both help entries read a URL string resource through the activity and hand
 * it to the Compose UriHandler.
 */
package link.prirovex.mikanandroid.ui.login

import link.mikan.mikanandroid.ui.login.LoginActivity
import link.mikan.mikanandroid.ui.login.LoginViewModel
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.ui.button.PrirovexConvexButton
import link.prirovex.mikanandroid.R as DesignR
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.DividerColor
import link.prirovex.mikanandroid.compose.theme.ScreenBackground
import link.prirovex.mikanandroid.compose.theme.SurfaceBackground
import link.prirovex.mikanandroid.compose.theme.TextLabel
import link.prirovex.mikanandroid.compose.theme.TextNote
import link.prirovex.mikanandroid.compose.theme.TextPrimary
import link.prirovex.mikanandroid.compose.theme.TextSecondary
import link.prirovex.mikanandroid.ui.login.common.AccountInfo

/**
 * Entry composable for this screen. It must be hosted in a LoginActivity, because that activity
 * owns the ViewModel and resolves the help-link strings.
 */
@Composable
fun LoginHomeScreen(navController: NavController) {
    val context = LocalContext.current
    // When the current context is not a LoginActivity, such as in a preview or another host, the
    // function returns before emitting any UI, so the screen is left empty rather than crashing.
    val loginActivity = context as? LoginActivity ?: return
    // Passing the activity as the ViewModelStoreOwner scopes the ViewModel to the activity rather
    // than to this navigation destination. Every composable that requests LoginViewModel with the
    // same activity gets the same instance, and its state outlives this back-stack entry.
    val viewModel = hiltViewModel<LoginViewModel>(loginActivity)
    // The state is fetched directly during composition; only its accountInfo is used below.
    val uiState = viewModel.getUiState()

    // System back pops the back stack
    BackHandler(enabled = true) {
        // Does the same as the top-bar arrow. popBackStack returns false when nothing is left to
        // pop, and that result is ignored.
        onBackPressed(navController)
    }

    // Read here because CompositionLocals cannot be read inside the click lambdas below; the
    // captured handler is used later, when a help entry is tapped.
    val uriHandler = LocalUriHandler.current

    // Each lambda closes over navController, uriHandler or loginActivity, so LoginContent deals
    // only in data and plain callbacks, never in navigation or Android types.
    LoginContent(
        accountInfo = uiState.accountInfo,
        loginClickButton = { navigateToLogin(navController) },
        navBackClick = { onNavigateBack(navController) },
        openMigrationHelpButtonClick = {
            openMigrationHelp(uriHandler, loginActivity)
        },
        openMultiDeviceHelpButtonClick = {
            openMultiDeviceHelp(uriHandler, loginActivity)
        }
    )
}

/**
 * The main login composition, displaying the login screen UI.
 * @param accountInfo The current account information to display.
 * @param loginClickButton Callback to initiate the login process.
 * @param navBackClick Callback to navigate back.
 * @param openMigrationHelpButtonClick Callback to open migration help.
 * @param openMultiDeviceHelpButtonClick Callback to open multi-device help.
 */
@Composable
private fun LoginContent(
    accountInfo: AccountInfo,
    loginClickButton: () -> Unit,
    navBackClick: () -> Unit,
    openMigrationHelpButtonClick: () -> Unit,
    openMultiDeviceHelpButtonClick: () -> Unit,
) {
    // The top bar has an empty title and only a back arrow, which calls navBackClick; in
    // LoginHomeScreen that pops the back stack, just as system back does.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                modifier = Modifier.fillMaxWidth(),
                navigationIcon = {
                    IconButton(onClick = navBackClick) {
                        // With contentDescription set to null, accessibility services announce no
                        // label for this back button.
                        Icon(
                            Icons.Default.ArrowBack,
                            contentDescription = null
                        )
                    }
                },
                backgroundColor = SurfaceBackground
            )
        },
        backgroundColor = ScreenBackground
    ) {
        // Vertical scrolling keeps the fixed-height blocks and spacers below reachable on short
        // screens, since their total height does not shrink to fit.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState())
        ) {
            // Header row with a 60 by 60 dp image beside a two-line title block, the two centred
            // vertically against each other.
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 40.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = DesignR.drawable.header_image),
                    contentDescription = null,
                    modifier = Modifier.size(60.dp, 60.dp)
                )
                // The 16 dp start padding is the gap between the image and the title text.
                Column(modifier = Modifier.padding(start = 16.dp)) {
                    Text(
                        text = stringResource(id = R.string.login_account_title),
                        color = TextPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = stringResource(id = R.string.login_account_subtitle),
                        color = TextSecondary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            Spacer(modifier = Modifier.height(24.dp))
            // Card of four account rows on the surface colour. Each row repeats one layout: a
            // label on the left and a value pushed to the right edge.
            Column(modifier = Modifier.fillMaxWidth().background(SurfaceBackground)) {
                Column(modifier = Modifier.fillMaxWidth().background(SurfaceBackground)) {
                    // Uses 16 dp horizontal and 24 dp vertical padding. The 16 dp start matches
                    // the dividers' startIndent, so each divider begins under the row text rather
                    // than at the screen edge.
                    Row(
                        modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 24.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(id = R.string.login_account_nickname_label),
                            color = TextLabel,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // fillMaxWidth gives the value all the width left after the label, and
                        // TextAlign.End then pushes it to the right edge of that space. A long
                        // nickname wraps inside that width instead of displacing the label.
                        Text(
                            text = accountInfo.nickname,
                            modifier = Modifier.fillMaxWidth(),
                            color = TextPrimary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.End
                        )
                    }
                }
                // A startIndent of 16 dp leaves the card's left margin undivided, in line with the
                // row text above and below.
                Divider(
                    modifier = Modifier.fillMaxWidth(),
                    color = DividerColor,
                    thickness = 1.dp,
                    startIndent = 16.dp
                )
                Column(modifier = Modifier.fillMaxWidth().background(SurfaceBackground)) {
                    Row(
                        modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 24.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(id = R.string.login_account_sign_up_date_label),
                            color = TextLabel,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // signUpDate is shown exactly as received, so any date formatting must
                        // happen before AccountInfo reaches this composable.
                        Text(
                            text = accountInfo.signUpDate,
                            modifier = Modifier.fillMaxWidth(),
                            color = TextPrimary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.End
                        )
                    }
                }
                Divider(
                    modifier = Modifier.fillMaxWidth(),
                    color = DividerColor,
                    thickness = 1.dp,
                    startIndent = 16.dp
                )
                Column(modifier = Modifier.fillMaxWidth().background(SurfaceBackground)) {
                    Row(
                        modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 24.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(id = R.string.login_account_study_days_label),
                            color = TextLabel,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // studyDays is already a String, so any unit or suffix has to be part of
                        // the value supplied from the ViewModel.
                        Text(
                            text = accountInfo.studyDays,
                            modifier = Modifier.fillMaxWidth(),
                            color = TextPrimary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.End
                        )
                    }
                }
                Divider(
                    modifier = Modifier.fillMaxWidth(),
                    color = DividerColor,
                    thickness = 1.dp,
                    startIndent = 16.dp
                )
                Column(modifier = Modifier.fillMaxWidth().background(SurfaceBackground)) {
                    Row(
                        modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 24.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(id = R.string.login_account_total_study_time_label),
                            color = TextLabel,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // A negative total study time is shown as empty
                        Text(
                            text = if (accountInfo.totalStudyTime.isEmpty()) "" else accountInfo.totalStudyTime,
                            modifier = Modifier.fillMaxWidth(),
                            color = TextPrimary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.End
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(20.dp))
            // Note text below the card, inset 16 dp on both sides to line up with the card's rows.
            Text(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                text = stringResource(id = R.string.login_account_note),
                color = TextNote,
                fontSize = 12.sp
            )
            Spacer(modifier = Modifier.height(60.dp))
            // Help section heading, inset 20 dp like the header row rather than the card's 16 dp.
            Text(
                modifier = Modifier.padding(start = 20.dp),
                text = stringResource(id = R.string.login_help_heading),
                color = TextPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                modifier = Modifier.padding(start = 20.dp),
                text = stringResource(id = R.string.login_help_description),
                color = TextPrimary,
                fontSize = 14.sp
            )
            Spacer(modifier = Modifier.height(32.dp))
            // Each help entry is a rounded Surface holding a label and an arrow button.
            // Arrangement.SpaceBetween places them at the two ends of the Surface's width.
            Surface(
                modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp),
                shape = RoundedCornerShape(8.dp)
            ) {
                Row(horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(
                        text = stringResource(id = R.string.login_migration_help_button),
                        modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 16.dp),
                        color = TextPrimary,
                        fontSize = 14.sp
                    )
                    // Only this IconButton responds to taps. The label beside it is not clickable,
                    // so tapping the text does nothing.
                    IconButton(onClick = openMigrationHelpButtonClick) {
                        Icon(
                            Icons.Default.KeyboardArrowRight,
                            contentDescription = null
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            Surface(
                modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp),
                shape = RoundedCornerShape(8.dp)
            ) {
                Row(horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(
                        text = stringResource(id = R.string.login_multi_device_help_button),
                        modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 16.dp),
                        color = TextPrimary,
                        fontSize = 14.sp
                    )
                    // Follows the same pattern as the migration entry, but its callback opens the
                    // multi-device help URL.
                    IconButton(onClick = openMultiDeviceHelpButtonClick) {
                        Icon(
                            Icons.Default.KeyboardArrowRight,
                            contentDescription = null
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(40.dp))
            // Full-width button with 8 dp side insets. Its onClick is loginClickButton, which
            // navigates to the "login" route.
            PrirovexConvexButton(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                text = stringResource(id = R.string.login_button),
                onClick = loginClickButton
            )
            // Bottom gap so the button does not sit flush against the end of the scrolled content.
            Spacer(modifier = Modifier.height(66.dp))
        }
    }
}

// Helper functions for navigation

private fun onBackPressed(navController: NavController) {
    // Because BackHandler is always enabled, the system back event never reaches the activity.
    // When this screen is the only back-stack entry, popBackStack returns false and nothing
    // visible changes.
    navController.popBackStack()
}

private fun navigateToLogin(navController: NavController) {
    // Navigates by route string, so "login" must be a destination registered in the
    // NavController's graph, or navigate throws IllegalArgumentException. No launchSingleTop
    // option is set, so each call pushes a new back-stack entry.
    navController.navigate("login")
}

private fun onNavigateBack(navController: NavController) {
    // Identical to onBackPressed, which makes the top-bar arrow and system back behave the same
    // way.
    navController.popBackStack()
}

private fun openMigrationHelp(uriHandler: UriHandler, context: LoginActivity) {
    // The URL comes from a string resource resolved through the activity, so it follows the
    // activity's current configuration, such as its locale.
    val urlString = context.getString(R.string.migration_help_url)
    // On Android, the default handler from LocalUriHandler starts an ACTION_VIEW intent for this
    // string, which opens the link outside this screen.
    uriHandler.openUri(urlString)
}

private fun openMultiDeviceHelp(uriHandler: UriHandler, context: LoginActivity) {
    // Follows the same flow as openMigrationHelp with a different string resource. The string is
    // passed to openUri without any check that it is a well-formed URI.
    val urlString = context.getString(R.string.multi_device_help_url)
    uriHandler.openUri(urlString)
}
