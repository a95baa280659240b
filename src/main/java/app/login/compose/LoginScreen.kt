/*
 * Shows an account-linking screen with one switch for a Google account, driven by the
 * activity-scoped LoginViewModel and redrawn from its LoginUiState. Turning the switch on goes
 * through handleCheckedChange, which asks the view model for one-tap sign-in. Once an IntentSender
 * appears in the state, launchOneTapSignIn starts it and handleOneTapResult stores the returned ID
 * token. A keyed effect then passes that token to linkToGoogle. The dialogType field chooses an
 * unlink confirmation dialog, an error dialog or no dialog. Both system back and the top-bar arrow
 * clear the login type and pop the navigation stack.
 */
package app.login.compose

import link.prirovex.mikanandroid.ui.login.common.showOkDialog
import android.content.IntentSender
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.util.Logger
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.ApiException
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.screenBackgroundColor
import link.prirovex.mikanandroid.compose.theme.surfaceColor
import link.prirovex.mikanandroid.compose.theme.switchCheckedColor
import link.prirovex.mikanandroid.compose.theme.switchCheckedThumbColor
import link.prirovex.mikanandroid.compose.theme.switchUncheckedTrackColor
import link.prirovex.mikanandroid.compose.theme.textColorPrimary
import link.mikan.mikanandroid.ui.login.LoginActivity
import link.mikan.mikanandroid.ui.login.LoginViewModel
import link.prirovex.mikanandroid.ui.login.common.AuthProvider
import link.prirovex.mikanandroid.ui.login.common.LoginUiState
import link.prirovex.mikanandroid.ui.login.common.VisibilityState

/**
 * Compose版ログイン画面。
 */
@Suppress("FunctionName")
@Composable
fun AccountDetailLinkScreen(navController: NavController) {
    val activityContext = LocalContext.current
    // Without a LoginActivity host the screen returns before composing anything, because the
    // activity is needed both as the view-model store owner and to start one-tap sign-in.
    val activity = activityContext as? LoginActivity ?: return
    // Because the view model is scoped to the activity rather than the navigation entry, its
    // instance and state outlive this screen and are shared with anything else using the activity
    // as owner.
    val viewModel: LoginViewModel = hiltViewModel(viewModelStoreOwner = activity)

    val uiState = viewModel.getUiState()
    // A null selected provider falls back to NO_LOGIN: the label is then empty, and turning the
    // switch on while online does nothing.
    val selectedProviderType = viewModel.getSelectedProviderType().value ?: AuthProvider.NO_LOGIN

    BackHandler { dismissLogin(viewModel, navController) }

    // This runs on every recomposition. The flag starts as whether the selected provider is
    // already linked, and the loginType check further down can overwrite it in the same pass.
    viewModel.setLoginInProgress(uiState.userInfo.containsProvider(selectedProviderType))

    // The launcher is registered through remember so it survives recomposition, and its callback
    // sends the one-tap result to handleOneTapResult.
    val oneTapSignLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        handleOneTapResult(activity, viewModel, result)
    }

    val onCheckedChange: (Boolean) -> Unit = { checked ->
        handleCheckedChange(viewModel, uiState, selectedProviderType, activity, checked)
    }

    // Googleのトークン取得後のリンク処理
    if (uiState.googleIdToken.isNotEmpty()) {
        // This runs once for each new googleIdToken value, not on every recomposition.
        LaunchedEffect(uiState.googleIdToken) {
            viewModel.linkToGoogle(uiState.googleIdToken)
        }
    }

    // ログインダイアログ（アカウント選択）の表示
    if (uiState.intentSender != null) {
        // The launch runs once for each new intentSender value, not on every recomposition.
        LaunchedEffect(uiState.intentSender) {
            launchOneTapSignIn(oneTapSignLauncher, uiState)
        }
    }

    // ログイン種別の変化で進行状態を制御
    when (uiState.loginType) {
        // This sits after the linked-provider check, so a GOOGLE or UNLINK login type wins for
        // this pass. Any other type keeps the earlier value.
        AuthProvider.GOOGLE -> viewModel.setLoginInProgress(true)
        AuthProvider.UNLINK -> viewModel.setLoginInProgress(false)
        else -> { /* no-op */ }
    }

    when (uiState.dialogType) {
        VisibilityState.SHOW -> {
            // Confirming runs selectProviderAndContinue, which unlinks the selected provider.
            // Cancelling only calls clearSchoolLogin.
            val showMessage = stringResource(id = ResourceIds.unlinkDialogTitle)
            val showDialogText = stringResource(id = ResourceIds.unlinkDialogConfirm)
            val okText = stringResource(id = ResourceIds.cancel)
            showOkDialog(
                title = showMessage,
                okButtonText = showDialogText,
                cancelButtonText = okText,
                okButtonClick = { selectProviderAndContinue(viewModel, selectedProviderType) },
                cancelButtonClick = { onShowDialogDismiss(viewModel) }
            )
        }

        VisibilityState.ERROR -> {
            // The message follows uiState.selectedProviderType, not the local
            // selectedProviderType. OFFLINE maps to offlineError even while Google is selected,
            // GOOGLE maps to googleLoginError, and any other type leaves an empty message under
            // the title.
            val message = when (uiState.selectedProviderType) {
                AuthProvider.GOOGLE -> stringResource(id = ResourceIds.googleLoginError)
                AuthProvider.OFFLINE -> stringResource(id = ResourceIds.offlineError)
                else -> ""
            }
            val okMessage = stringResource(id = ResourceIds.errorDialogTitle)
            val okAction = stringResource(id = ResourceIds.ok)
            showOkDialog(
                title = okMessage,
                message = message,
                okButtonText = okAction,
                okButtonClick = { onErrorDismissed(viewModel) }
            )
        }

        VisibilityState.NO_SHOW -> {
            /* no-op */
        }
    }

    // The switch is controlled: its position comes from uiState.accountDetailSwitchState, so a tap
    // only moves it once the view model changes that state.
    drawLoginContent(
        checked = uiState.accountDetailSwitchState,
        onCheckedChange = onCheckedChange,
        navBackClick = { finishLogin(viewModel, navController) },
        selectedProviderType = selectedProviderType
    )
}

@Composable
private fun drawLoginContent(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    navBackClick: () -> Unit,
    selectedProviderType: AuthProvider
) {
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(stringResource(id = ResourceIds.loginTitle)) },
            modifier = Modifier
                .fillMaxWidth(),
            navigationIcon = {
                IconButton(onClick = navBackClick) {
                    Icon(
                        Icons.Filled.ArrowBack,
                        contentDescription = stringResource(ResourceIds.back)
                    )
                }
            },
            backgroundColor = surfaceColor()
        )
    }, backgroundColor = screenBackgroundColor(), content = {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, end = 20.dp)
        ) {
            Spacer(modifier = Modifier.height(40.dp))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = surfaceColor()
            ) {
                Row(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only GOOGLE gets a label. Other providers show empty text, but the row and
                    // switch still render.
                    Text(
                        text = if (selectedProviderType == AuthProvider.GOOGLE) stringResource(
                            id = ResourceIds.googleLinkLabel
                        ) else "",
                        modifier = Modifier.padding(
                            top = 16.dp,
                            bottom = 16.dp
                        ),
                        color = textColorPrimary(),
                        fontSize = 14.sp
                    )
                    // This Row fills the remaining width with Arrangement.End, so the switch stays
                    // at the right edge whatever the label length.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Switch(
                            checked = checked,
                            onCheckedChange = onCheckedChange,
                            modifier = Modifier.size(width = 48.dp, height = 28.dp),
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = switchCheckedThumbColor(),
                                checkedTrackColor = switchCheckedColor(),
                                uncheckedTrackColor = switchUncheckedTrackColor()
                            )
                        )
                    }
                }
            }
        }
    })
}

/**
 * Runs on system back, with the same steps as finishLogin. The login type is cleared before
 * leaving because the activity-scoped view model outlives this screen.
 */
private fun dismissLogin(viewModel: LoginViewModel, navController: NavController) {
    viewModel.clearLoginType()
    navController.popBackStack()
}

private fun handleOneTapResult(
    activity: LoginActivity,
    viewModel: LoginViewModel,
    result: ActivityResult
) {
    try {
        // This call throws ApiException when the intent carries no valid credential, such as when
        // the user cancels the account chooser. That case is logged and reported as a provider
        // error.
        val credential = Identity.getSignInClient(activity).getSignInCredentialFromIntent(result.data)
        // A null token is stored as an empty string. The screen's isNotEmpty check treats that as
        // no token, so linkToGoogle is not called.
        viewModel.setIdToken(credential.googleIdToken ?: "")
    } catch (e: ApiException) {
        Logger.d(e)
        viewModel.showProviderError()
    }
}

private fun handleCheckedChange(
    viewModel: LoginViewModel,
    uiState: LoginUiState,
    selectedProviderType: AuthProvider,
    activity: LoginActivity,
    checked: Boolean
) {
    // Turning the switch off only resets view-model state and unlinks nothing here.
    if (!checked) {
        viewModel.resetState()
        return
    }
    // The online check comes before provider dispatch. For example, turning the switch on with
    // isOnline false shows the OFFLINE error even when Google is selected.
    if (!uiState.isOnline) {
        viewModel.showProviderError(AuthProvider.OFFLINE)
        return
    }
    when {
        // This is reached only with checked true. Only GOOGLE requests one-tap sign-in; other
        // providers leave state unchanged.
        checked -> when (selectedProviderType) {
            AuthProvider.GOOGLE -> viewModel.requestOneTapSign(activity)
            else -> {}
        }
    }
}

private fun launchOneTapSignIn(
    oneTapSignLauncher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    uiState: LoginUiState
) {
    try {
        // The non-null assertion relies on the caller launching only when intentSender is
        // non-null. The sender is read from the uiState captured when the effect started.
        val request = IntentSenderRequest.Builder(uiState.intentSender!!).build()
        oneTapSignLauncher.launch(request)
    } catch (e: IntentSender.SendIntentException) {
        // A failed send is only logged: no error dialog is shown, and the switch position stays
        // whatever the view model holds.
        Logger.d(e)
    }
}

private fun selectProviderAndContinue(viewModel: LoginViewModel, selectedProviderType: AuthProvider) {
    // This is the confirm action of the unlink dialog: it unlinks the provider first, then calls
    // clearSchoolLogin.
    viewModel.unlink(selectedProviderType)
    viewModel.clearSchoolLogin()
}

/**
 * Cancelling the unlink dialog leaves the link as it is and only calls clearSchoolLogin.
 */
private fun onShowDialogDismiss(viewModel: LoginViewModel) {
    viewModel.clearSchoolLogin()
}

/**
 * Dismissing the error dialog only calls clearSchoolLogin; no retry is started.
 */
private fun onErrorDismissed(viewModel: LoginViewModel) {
    viewModel.clearSchoolLogin()
}

/**
 * Runs from the top-bar arrow, with the same steps as the system back path, so both exits leave
 * the view model in the same state.
 */
private fun finishLogin(viewModel: LoginViewModel, navController: NavController) {
    viewModel.clearLoginType()
    navController.popBackStack()
}
