/*
 * Shows the mail-login settings screen, using the LoginViewModel shared with the hosting
 * LoginActivity and reading its UI state on each composition. On each pass, the login type can
 * trigger navigation or turn the switch off, and the dialog type decides whether a confirmation
 * dialog is drawn. ScreenComponent only draws what it is given and reports clicks back through
 * lambdas. Turning the switch on navigates to mail input, turning it off asks the view model to
 * cancel linking, and the dialog's OK button unlinks the MAIL provider.
 */
package app.login.screen

import link.prirovex.mikanandroid.ui.login.common.showOkDialog
import androidx.activity.compose.BackHandler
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
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.cardColor
import link.prirovex.mikanandroid.compose.theme.labelTextColor
import link.prirovex.mikanandroid.compose.theme.screenBackgroundColor
import link.prirovex.mikanandroid.compose.theme.switchCheckedThumbColor
import link.prirovex.mikanandroid.compose.theme.switchCheckedTrackColor
import link.prirovex.mikanandroid.compose.theme.switchUncheckedTrackColor
import link.prirovex.mikanandroid.compose.theme.titleTextColor
import link.mikan.mikanandroid.ui.login.LoginActivity
import link.mikan.mikanandroid.ui.login.LoginViewModel
import link.prirovex.mikanandroid.ui.login.common.AuthProvider
import link.prirovex.mikanandroid.ui.login.common.LoginUiState
import link.prirovex.mikanandroid.ui.login.common.VisibilityState

/**
 * メールログインの切り替えと認証メールの再送信を行う画面
 */

@Composable
fun MailLinkScreen(navController: NavController) {
    // If the context is not a LoginActivity, the function returns early and draws nothing.
    // Otherwise the view model is scoped to the activity, so other screens under that activity see
    // the same instance.
    val viewModel = (LocalContext.current as? LoginActivity)?.let {
        hiltViewModel<LoginViewModel>(it)
    } ?: return
    val uiState = viewModel.getUiState()
    // Back presses pop the back stack, the same action as the top bar's navigation icon.
    BackHandler(enabled = true) {
        navController.popBackStack()
    }
    val email = uiState.userInfo.email
    val isMailVerified = uiState.userInfo.emailVerification
    // This is true only when the email is neither null nor empty and emailVerification is true.
    // For example, an email of "" with verification true gives false.
    val isMailNotVerified = !email.isNullOrEmpty() && isMailVerified
    // remember keeps the first value across recompositions, so later changes to uiState do not
    // reset the switch; only the UNLINK branch below and the switch handler write to it.
    val checkedState = remember { mutableStateOf(isMailNotVerified) }
    // ログイン種別に応じて画面遷移やスイッチの状態を更新する
    when (uiState.loginType) {
        // After navigating, the login type is set back to NO_LOGIN, so this branch is taken only
        // while the state still holds MAIL_RE_VERIFICATION.
        AuthProvider.MAIL_RE_VERIFICATION -> {
            navController.navigate("mail_confirm/false/true")
            viewModel.setUiState(uiState.copy(loginType = AuthProvider.NO_LOGIN))
        }

        // While the login type stays UNLINK, each composition forces the switch off.
        AuthProvider.UNLINK -> {
            checkedState.value = false
        }

        else -> {}
    }
    // Only SHOW draws a dialog; ERROR and NO_SHOW draw nothing on this screen.
    when (uiState.dialogType) {
        VisibilityState.SHOW -> showOkDialog(
            stringResource(R.string.unlink_mail_dialog_title),
            message = stringResource(R.string.unlink_mail_dialog_message),
            okButtonText = stringResource(R.string.dialog_ok),
            okButtonClick = {
                onSendMailClick(viewModel)
            },
            cancelButtonClick = {
                onCancelClick(viewModel)
            },
        )

        VisibilityState.ERROR -> {}
        VisibilityState.NO_SHOW -> {}
    }
    // The flag computed above is passed as isMailConfirmed, which together with the switch state
    // decides which rows ScreenComponent draws.
    ScreenComponent(isMailConfirmed = isMailNotVerified,
        mailAddress = email.orEmpty(),
        changeMailButtonClick = {
            onMailSubmit(
                isMailNotVerified,
                uiState,
                viewModel,
            )
        },
        switchState = checkedState.value,
        switchChange = {
            handleCheckedChange(
                checkedState,
                navController,
                viewModel,
                it,
            )
        },
        navBackClick = { navController.popBackStack() })
}

/**
 * メールの再送信
 */
private fun onMailSubmit(
    isMailNotVerified: Boolean,
    uiState: LoginUiState,
    viewModel: LoginViewModel,
) {
    // Mail is sent only when the flag is true and the email read again from uiState is non-null;
    // because the flag already requires a non-empty email, the inner check only guards the
    // nullable type.
    if (isMailNotVerified) {
        val mail = uiState.userInfo.email
        if (mail != null) {
            viewModel.sendEmailReVerification(mail)
        }
    }
}

/**
 * The OK button unlinks the MAIL provider first and then clears the school login.
 */
private fun onSendMailClick(viewModel: LoginViewModel) {
    viewModel.unlink(AuthProvider.MAIL)
    viewModel.clearSchoolLogin()
}

/**
 * Cancel clears the school login without unlinking anything.
 */
private fun onCancelClick(viewModel: LoginViewModel) {
    viewModel.clearSchoolLogin()
}

/**
 * Switchの状態変化に沿ってページを変更する
 */
private fun handleCheckedChange(
    checkedState: MutableState<Boolean>,
    navController: NavController,
    viewModel: LoginViewModel,
    it: Boolean,
) {
    // Turning the switch on sets the local state at once and navigates to the input_mail route
    // with three false arguments. Turning it off only calls cancelLinkAction and leaves
    // checkedState as it is, so the switch stays on until the UNLINK branch in MailLinkScreen
    // clears it.
    if (it) {
        checkedState.value = true
        navController.navigate("input_mail/false/false/false")
    } else {
        viewModel.cancelLinkAction()
    }
}

/**
 * ScreenComponent holds no state of its own except scrolling: every value comes in as a parameter,
 * and every click goes back out through the lambdas.
 */
@Composable
private fun ScreenComponent(
    isMailConfirmed: Boolean,
    mailAddress: String,
    changeMailButtonClick: () -> Unit,
    switchState: Boolean,
    switchChange: (Boolean) -> Unit,
    navBackClick: () -> Unit,
) {
    // The scroll position is remembered, so it survives recompositions.
    val scrollState = rememberScrollState()
    val shape = RoundedCornerShape(8.dp)
    Scaffold(topBar = {
        TopAppBar(
            title = ConfirmComposables.titleLambda,
            modifier = Modifier
                .fillMaxWidth(),
            navigationIcon = {
                IconButton(onClick = { navBackClick() }) {
                    ConfirmComposables.iconLambda()
                }
            },
            backgroundColor = cardColor(),
        )
    }, backgroundColor = screenBackgroundColor(), content = { _ ->
        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .padding(start = 20.dp, end = 20.dp),
        ) {
            Spacer(modifier = Modifier.size(40.dp))
            Surface(
                Modifier.fillMaxWidth(),
                shape = shape,
                color = cardColor(),
            ) {
                // When the flag and the switch are both true, the row shows the label on the left
                // and the address with the switch aligned to the end. Otherwise the label and
                // switch are spread apart with no address.
                if (isMailConfirmed && switchState) Row(
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(id = R.string.mail_login),
                        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                        color = titleTextColor(),
                        fontSize = 14.sp,
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = mailAddress,
                            color = labelTextColor(),
                            fontSize = 12.sp,
                        )
                        Switch(
                            checked = switchState,
                            onCheckedChange = { switchChange(it) },
                            modifier = Modifier.size(48.dp, 28.dp),
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = switchCheckedThumbColor(),
                                checkedTrackColor = switchCheckedTrackColor(),
                                uncheckedTrackColor = switchUncheckedTrackColor(),
                            ),
                        )
                    }
                }
                else {
                    Row(
                        modifier = Modifier
                            .padding(start = 16.dp, end = 16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = stringResource(id = R.string.mail_login),
                            modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                            color = titleTextColor(),
                            fontSize = 14.sp,
                        )
                        // This spacer keeps at least 8dp between the label and the switch when
                        // space is tight.
                        Spacer(modifier = Modifier.size(8.dp))
                        Switch(
                            checked = switchState,
                            onCheckedChange = { switchChange(it) },
                            modifier = Modifier.size(48.dp, 28.dp),
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = switchCheckedThumbColor(),
                                checkedTrackColor = switchCheckedTrackColor(),
                                uncheckedTrackColor = switchUncheckedTrackColor(),
                            ),
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.size(40.dp))
            // The resend card appears under the same condition that shows the address, so it
            // disappears as soon as the switch is off.
            if (isMailConfirmed && switchState) Surface(
                Modifier.fillMaxWidth(),
                shape = shape,
                color = cardColor(),
            ) {
                // 認証メールの再送信
                Row(
                    modifier = Modifier
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(id = R.string.resend_verification_mail),
                        color = titleTextColor(),
                        fontSize = 14.sp,
                    )
                    // A click calls changeMailButtonClick, which MailLinkScreen wires to
                    // onMailSubmit.
                    IconButton(
                        onClick = { changeMailButtonClick() },
                        modifier = Modifier.size(20.dp),
                    ) {
                        ConfirmComposables.bodyLambda()
                    }
                }
            }
        }
    })
}
