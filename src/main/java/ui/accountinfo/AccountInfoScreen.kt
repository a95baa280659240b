/*
 * Builds the account information screen inside LoginActivity from two parts: a stateful entry
 * point that reads LoginViewModel state, and a stateless layout that draws the rows and reports
 * clicks through callbacks. On its first composition the entry point asks the view model for class
 * and provider data. On every recomposition it reads the current UI state, shows any dialog that
 * state calls for, and acts on the pending login type. Clicks in the layout go back up as lambdas
 * that either call the view model or navigate the NavController by route string, so the layout
 * never touches the view model itself.
 */
package ui.accountinfo

import link.prirovex.mikanandroid.ui.login.common.showOkDialog
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AccentTextColor
import link.prirovex.mikanandroid.compose.theme.DestructiveColor
import link.prirovex.mikanandroid.compose.theme.DividerColor
import link.prirovex.mikanandroid.compose.theme.LabelTextColor
import link.prirovex.mikanandroid.compose.theme.ScreenBackground
import link.prirovex.mikanandroid.compose.theme.SubTextColor
import link.prirovex.mikanandroid.compose.theme.SurfaceBackground
import link.prirovex.mikanandroid.compose.theme.ValueTextColor
import link.mikan.mikanandroid.ui.login.LoginActivity
import link.mikan.mikanandroid.ui.login.LoginViewModel
import link.prirovex.mikanandroid.ui.login.common.AuthProvider
import link.prirovex.mikanandroid.ui.login.common.LoginDestination
import link.prirovex.mikanandroid.ui.login.common.UserInfo
import link.prirovex.mikanandroid.ui.login.common.VisibilityState

/**
 * Stateful entry point. It composes nothing and returns early when the current context is not a
 * LoginActivity, because both the view model scope and the finish and restart calls need that
 * activity.
 */
@Composable
fun AccountInfoScreen(
    navController: NavController
) {
    val activity = (LocalContext.current as? LoginActivity) ?: return
    // Scoping to the activity rather than to the navigation entry keeps one LoginViewModel for the
    // activity's lifetime, so state set here survives navigating to the mail or school routes and
    // back.
    val viewModel: LoginViewModel = hiltViewModel(activity)
    // The flag is held by remember, so the two loads below run when the screen enters the
    // composition and not on each recomposition; they run again only if the screen leaves the
    // composition and comes back.
    val isFirst = remember { mutableStateOf(true) }
    if (isFirst.value) {
        viewModel.getMyClassInfo()
        viewModel.loadUserProviderInfo()
        // Clearing the flag in the same pass stops the next recomposition from repeating the
        // loads.
        isFirst.value = false
    }
    // State is read afresh on each recomposition, and everything below branches on this snapshot.
    val uiState = viewModel.getUiState()
    // An empty stored string counts as no email, so hasEmail is false both for a missing address
    // and for an empty one.
    val hasEmail = viewModel.getStoredEmail().isNotEmpty()
    val emailVerification = uiState.userInfo.emailVerification
    // The user counts as belonging to a school class exactly when the class info lists at least
    // one school; an empty list sends the class row to the school login route instead.
    val isForSchoolClass = !uiState.forSchoolClassInfoUiData.schools.isEmpty()

    // The system back press closes the whole activity instead of popping the nav back stack,
    // matching the toolbar's back arrow.
    BackHandler(true) {
        activity.finish()
    }

    // Keyed on accountDeleteState, so the block runs again each time that value changes and checks
    // it once per change.
    LaunchedEffect(uiState.accountDeleteState) {
        if (uiState.accountDeleteState == LoginDestination.IdleDestination) {
            activity.finishAndRestart()
        }
    }
    // Same key as the effect above, so on a move to SubmittingDestination both effects run and
    // only this one matches; it calls dismissMessage before showing the short toast.
    LaunchedEffect(uiState.accountDeleteState) {
        if (uiState.accountDeleteState == LoginDestination.SubmittingDestination) {
            viewModel.dismissMessage()
            Toast.makeText(
                activity,
                activity.getString(R.string.account_delete_toast),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
    // The delete dialog splits by user kind: a for-school user only gets an acknowledgement whose
    // single OK button calls resetState, while others get a confirm and cancel pair.
    if (uiState.isDeleteDialog) {
        if (uiState.isForSchoolUser) {
            showOkDialog(
                title = stringResource(R.string.school_account_delete_title),
                message = stringResource(R.string.school_account_delete_message),
                okButtonText = stringResource(R.string.ok),
                okButtonClick = { viewModel.resetState() }
            )
        } else {
            // Confirming calls deleteAccount and then resetState in that order within the same
            // click; cancelling calls only resetState.
            showOkDialog(
                title = stringResource(R.string.delete_account_title),
                message = stringResource(R.string.delete_account_message),
                okButtonText = stringResource(R.string.delete),
                cancelButtonText = stringResource(R.string.cancel),
                okButtonColor = DestructiveColor,
                okButtonClick = {
                    viewModel.deleteAccount()
                    viewModel.resetState() },
                cancelButtonClick = { viewModel.resetState() }
            )
        }
    }

    // dialogType drives a second dialog, separate from the delete one. NO_SHOW draws nothing, and
    // SHOW draws a dialog only when the selected provider is SIGN_OUT, so SHOW with any other
    // provider draws nothing here.
    when (uiState.dialogType) {
        VisibilityState.NO_SHOW -> {
        }
        VisibilityState.SHOW -> {
            if (uiState.selectedProviderType == AuthProvider.SIGN_OUT) {
                showOkDialog(
                    title = stringResource(R.string.sign_out_title),
                    okButtonText = stringResource(R.string.sign_out_confirm),
                    cancelButtonText = stringResource(R.string.cancel),
                    okButtonClick = { viewModel.signOut() },
                    cancelButtonClick = { viewModel.clearSchoolLogin() }
                )
            }
        }
        // ERROR shows a generic error dialog whatever provider is selected; its OK button and the
        // sign-out cancel both go through clearSchoolLogin.
        VisibilityState.ERROR -> {
            showOkDialog(
                title = stringResource(R.string.error_title),
                message = stringResource(R.string.error_message),
                okButtonText = stringResource(R.string.ok),
                okButtonClick = { viewModel.clearSchoolLogin() }
            )
        }
    }
    // These branches are evaluated during composition rather than in an effect, so a branch
    // repeats on each recomposition for as long as loginType keeps its value; MAIL_RE_VERIFICATION
    // and MAIL_UPDATE call clearLoginType right after acting.
    when (uiState.loginType) {
        AuthProvider.MAIL -> activity.finishAndRestart()
        // For MAIL_VERIFICATION the same mailLink goes either to loginMail or to linkToMail,
        // depending on isFromLoginForMailLink.
        AuthProvider.MAIL_VERIFICATION -> if (uiState.isFromLoginForMailLink) {
            viewModel.loginMail(uiState.mailLink)
        } else {
            viewModel.linkToMail(uiState.mailLink)
        }
        AuthProvider.MAIL_RE_VERIFICATION -> {
            // Navigation and clearing happen only once the re-send flag is set; without it the
            // type stays pending and this branch does nothing.
            if (uiState.isReSendVerification) {
                navController.navigate("input_mail/false/true/false")
                viewModel.clearLoginType()
            }
        }
        AuthProvider.MAIL_UPDATE -> {
            // Passes the email currently held in userInfo to updateMail, then clears the type.
            viewModel.updateMail(uiState.userInfo.email)
            viewModel.clearLoginType()
        }
        // Both MAIL and SIGN_OUT end by restarting the activity.
        AuthProvider.SIGN_OUT -> {
            activity.finishAndRestart()
        }
        else -> {
        }
    }
    // Callbacks are built here so the layout stays free of the view model and navigation. They
    // capture isForSchoolClass, hasEmail and emailVerification from this composition, and the
    // Google click saves GOOGLE as the provider type before it navigates.
    AccountInfoContent(
        isForSchoolClass = isForSchoolClass,
        hasEmail = hasEmail,
        userInfo = uiState.userInfo,
        onSignOutClick = { viewModel.selectProvider(AuthProvider.SIGN_OUT) },
        onClassOrSchoolClick = {
            if (!isForSchoolClass) {
                // No school in the class info means the user is sent to the school login route;
                // otherwise to the class info route.
                navController.navigate("for_school_login")
            } else {
                navController.navigate("for_school_class_info")
            }
        },
        onMailClick = {
            if (hasEmail && !emailVerification) {
                // A mail address is stored but not verified yet
                navController.navigate("input_mail/false/false/true")
            } else {
                // Covers both no stored email and a verified one, for example hasEmail false, or
                // hasEmail true with emailVerification true.
                navController.navigate("mail_link")
            }
        },
        onGoogleClick = {
            viewModel.saveProviderType(AuthProvider.GOOGLE)
            navController.navigate("account_detail_link")
        },
        onNavBackClick = { activity.finish() },
        onDeleteAccountClick = { viewModel.showDialog() }
    )
}

/**
 * Stateless layout: every value arrives as a parameter and every action leaves through a callback.
 * The opt-in is needed for the clickable Card overload used below.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun AccountInfoContent(
    isForSchoolClass: Boolean,
    hasEmail: Boolean,
    userInfo: UserInfo,
    onSignOutClick: () -> Unit,
    onClassOrSchoolClick: () -> Unit,
    onMailClick: () -> Unit,
    onGoogleClick: () -> Unit,
    onNavBackClick: () -> Unit,
    onDeleteAccountClick: () -> Unit
) {
    // The top bar's back arrow calls onNavBackClick, which the caller wires to finishing the
    // activity, the same as the back handler.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(R.string.account_info_title)) },
                modifier = Modifier.fillMaxWidth(),
                navigationIcon = {
                    IconButton(onClick = onNavBackClick) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = null)
                    }
                },
                backgroundColor = SurfaceBackground
            )
        },
        backgroundColor = ScreenBackground
    ) {
        // The whole body scrolls vertically, so the stacked cards stay reachable on short screens;
        // only start and end padding are set here.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, end = 20.dp)
        ) {
            Spacer(modifier = Modifier.size(40.dp))
            Text(
                text = stringResource(R.string.account_link_title),
                modifier = Modifier.fillMaxWidth(),
                color = SubTextColor,
                fontSize = 14.sp
            )
            Spacer(modifier = Modifier.size(8.dp))
            // The Google and mail rows share one rounded background; the divider under the Google
            // row separates them, and the mail row has none because it comes last.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(SurfaceBackground, RoundedCornerShape(8.dp))
            ) {
                Column {
                    Row(
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.google),
                            color = LabelTextColor,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Start
                        )
                        // This inner row fills the width left after the label and pushes the
                        // status text and arrow to the end.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The status comes from containsProvider on userInfo, not from any
                            // stored flag.
                            val googleText = if (userInfo.containsProvider(AuthProvider.GOOGLE)) {
                                stringResource(R.string.linked)
                            } else {
                                stringResource(R.string.not_linked)
                            }
                            Text(
                                text = googleText,
                                color = ValueTextColor,
                                fontSize = 14.sp
                            )
                            // Only the 20 dp arrow button is clickable in this row; tapping
                            // elsewhere in the row does nothing, unlike the school card below,
                            // which is clickable as a whole.
                            IconButton(
                                onClick = onGoogleClick,
                                modifier = Modifier.size(20.dp)
                            ) {
                                Icon(Icons.Filled.KeyboardArrowRight, contentDescription = null)
                            }
                        }
                    }
                    Divider(
                        modifier = Modifier.fillMaxWidth(),
                        color = DividerColor,
                        thickness = 0.5.dp,
                        startIndent = 16.dp
                    )
                }
                Column {
                    Row(
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.mail_address),
                            color = LabelTextColor,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Start
                        )
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Three cases in order: a verified, non-empty email shows the address
                            // itself; otherwise any stored email shows the unverified label;
                            // otherwise the row shows not linked. For example, emailVerification
                            // true with a null email falls through to the hasEmail check.
                            val mailText = if (userInfo.emailVerification && !userInfo.email.isNullOrEmpty()) {
                                userInfo.email
                            } else if (hasEmail) {
                                stringResource(R.string.mail_unverified)
                            } else {
                                stringResource(R.string.not_linked)
                            }
                            Text(
                                text = mailText,
                                color = ValueTextColor,
                                fontSize = 14.sp
                            )
                            IconButton(
                                onClick = onMailClick,
                                modifier = Modifier.size(20.dp)
                            ) {
                                Icon(Icons.Filled.KeyboardArrowRight, contentDescription = null)
                            }
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.size(20.dp))
            Text(
                text = stringResource(R.string.school_class_title),
                modifier = Modifier.fillMaxWidth(),
                color = SubTextColor,
                fontSize = 14.sp
            )
            Spacer(modifier = Modifier.size(8.dp))
            // The card and the arrow button inside it both call onClassOrSchoolClick, so the whole
            // card is a tap target in either state.
            Card(
                onClick = onClassOrSchoolClick,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                backgroundColor = SurfaceBackground
            ) {
                Row(
                    modifier = Modifier.padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Members of a school class see a plain label with an arrow; others see a
                    // bold, accent-colored login prompt without an arrow.
                    if (isForSchoolClass) {
                        Text(
                            text = stringResource(R.string.school_class_info),
                            color = LabelTextColor,
                            fontSize = 14.sp
                        )
                        IconButton(
                            onClick = onClassOrSchoolClick,
                            modifier = Modifier.size(20.dp)
                        ) {
                            Icon(Icons.Filled.KeyboardArrowRight, contentDescription = null)
                        }
                    } else {
                        Text(
                            text = stringResource(R.string.school_login),
                            color = AccentTextColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
            // Without any linked provider (and no school class) signing out is not offered
            if (userInfo.providerIds.isEmpty() && !isForSchoolClass) {
                Spacer(modifier = Modifier.size(40.dp))
                Text(
                    text = stringResource(R.string.account_not_linked_note),
                    color = SubTextColor,
                    fontSize = 14.sp
                )
            } else {
                // The sign-out card calls selectProvider with SIGN_OUT, and the parent's SHOW
                // branch draws the confirmation dialog when that provider is selected.
                Spacer(modifier = Modifier.size(60.dp))
                Card(
                    onClick = onSignOutClick,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    backgroundColor = SurfaceBackground
                ) {
                    Text(
                        text = stringResource(R.string.sign_out_button),
                        modifier = Modifier.padding(16.dp)
                    )
                }
            }
            Spacer(modifier = Modifier.size(40.dp))
            // Delete is shown whatever providers are linked; its click calls showDialog, and the
            // parent picks the school or the regular delete dialog from isForSchoolUser.
            Card(
                onClick = onDeleteAccountClick,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                backgroundColor = SurfaceBackground
            ) {
                Text(
                    text = stringResource(R.string.delete_account_button),
                    modifier = Modifier.padding(16.dp)
                )
            }
        }
    }
}
