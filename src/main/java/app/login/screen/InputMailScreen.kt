/*
 * Renders the email-entry step of the login flow and reacts to the shared login view model's state
 * on every recomposition. InputMailScreen reads the UI state, chooses an error dialog from
 * dialogType and the mode flags, and navigates or starts a re-verification from loginType,
 * resetting it. It then draws LoginContent, whose button callback sends either a sign-in mail or a
 * change-of-address verification, depending on the mode and whether the device is online.
 * LoginContent owns only the text field's local state and passes the trimmed address back through
 * onButtonCLick.
 */
package app.login.screen

import link.prirovex.mikanandroid.ui.login.common.showOkDialog
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.ui.button.PrirovexConvexButton
import link.prirovex.mikanandroid.Strings
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.BackgroundColor
import link.prirovex.mikanandroid.compose.theme.BorderColor
import link.prirovex.mikanandroid.compose.theme.LabelColor
import link.prirovex.mikanandroid.compose.theme.SurfaceColor
import link.prirovex.mikanandroid.compose.theme.TextColor
import link.mikan.mikanandroid.ui.login.LoginActivity
import link.mikan.mikanandroid.ui.login.LoginViewModel
import link.prirovex.mikanandroid.ui.login.common.VisibilityState
import link.prirovex.mikanandroid.ui.login.common.AuthProvider

/**
 * isFirst, isSecond and isThird pick the mode; when more than one is true, each branch below
 * settles it in its own order, so they are not fully independent.
 */
@Composable
fun InputMailScreen(
    navController: NavController,
    isFirst: Boolean,
    isSecond: Boolean,
    isThird: Boolean
) {
    // When the context is not a LoginActivity, the screen returns before drawing anything or
    // registering the back handler.
    val activity = LocalContext.current as? LoginActivity ?: return

    // Scoping the view model to the activity rather than to the nav entry lets the other login
    // screens hosted by that activity share the same state.
    val viewModel: LoginViewModel = hiltViewModel(activity)

    val uiState = viewModel.getUiState()

    // The handler is always enabled, so system back pops this destination instead of reaching the
    // activity.
    BackHandler(enabled = true) { navController.popBackStack() }

    // Only the third mode pre-fills the field with the stored email; it is read on every
    // recomposition, but LoginContent keeps only the first value it receives.
    val mail = if (isThird) viewModel.getStoredEmail() else ""

    // SHOW and NO_SHOW draw nothing here; only ERROR produces a dialog.
    when (uiState.dialogType) {
        VisibilityState.SHOW -> {
        }

        VisibilityState.ERROR -> {
            // A pending sign-out request takes precedence over the mode-specific error dialogs
            // below.
            if (uiState.isRequestSignOut) {
                showOkDialog(
                    title = stringResource(id = Strings.alternateErrorTitle),
                    message = stringResource(id = Strings.alternateErrorMessage),
                    okButtonText = stringResource(id = Strings.dialogOk),
                    okButtonClick = { viewModel.clearSchoolLogin() }
                )
            } else {
                // In the third mode, OK clears both the login type and the school login and
                // returns to the login home, while cancel clears only the school login and stays
                // on this screen.
                if (isThird) {
                    showOkDialog(
                        title = stringResource(id = Strings.errorTitle),
                        message = stringResource(id = Strings.reLoginMessage),
                        okButtonText = stringResource(id = Strings.reLoginButton),
                        cancelButtonText = stringResource(id = Strings.dialogCancel),
                        okButtonClick = {
                            viewModel.clearLoginType()
                            viewModel.clearSchoolLogin()
                            navController.navigate("login_home") {
                                // popUpTo with inclusive removes the existing login_home entry and
                                // everything above it, so the new login_home replaces it instead
                                // of stacking a second copy.
                                popUpTo("login_home") {
                                    inclusive = true
                                }
                            }
                        },
                        cancelButtonClick = { viewModel.clearSchoolLogin() }
                    )
                } else {
                    showOkDialog(
                        title = stringResource(id = Strings.errorTitle),
                        message = when (uiState.selectedProviderType) {
                            // The offline message appears only when the selected provider is
                            // OFFLINE; every other provider gets the generic error text.
                            AuthProvider.OFFLINE -> stringResource(id = Strings.offlineMessage)
                            else -> stringResource(id = Strings.errorMessage)
                        },
                        okButtonText = stringResource(id = Strings.dialogOk),
                        okButtonClick = { viewModel.clearSchoolLogin() }
                    )
                }
            }
        }

        VisibilityState.NO_SHOW -> {
        }
    }

    // Navigate once for the finished login step, then reset the login type
    when (uiState.loginType) {
        AuthProvider.MAIL -> {
            // The route carries isFirst as its first argument and false as its second, e.g.
            // isFirst = true gives "mail_confirm/true/false".
            navController.navigate("mail_confirm/$isFirst/false")
            viewModel.setUiState(uiState.copy(loginType = AuthProvider.NO_LOGIN))
        }

        AuthProvider.MAIL_UPDATE -> {
            // An address update always uses first = false and second = true, whatever flags this
            // screen was opened with.
            navController.navigate("mail_confirm/false/true")
            viewModel.setUiState(uiState.copy(loginType = AuthProvider.NO_LOGIN))
        }

        // As in the mail branches, loginType is reset here, so this call runs once rather than on
        // every recomposition.
        AuthProvider.MAIL_RE_AUTHENTICATE -> {
            // uiState is the snapshot read before the reset, so the address and link passed next
            // still come from it.
            viewModel.setUiState(uiState.copy(loginType = AuthProvider.NO_LOGIN))
            viewModel.sendVerifyBeforeChangeMail(
                uiState.mailAddress,
                uiState.mailLink
            )
        }

        else -> {}
    }
    // The button callback is rebuilt on each recomposition, so it sees the latest isOnline and
    // mailLink.
    LoginContent(
        isFirst = isFirst,
        isSecond = isSecond,
        isThird = isThird,
        mail = mail,
        onButtonCLick = { mailAddress ->
            if (uiState.isOnline) {
                // The second mode sends a change-of-address verification with the stored link;
                // every other mode sends a sign-in mail, passing isFirst along.
                if (isSecond) {
                    viewModel.sendVerifyBeforeChangeMail(mailAddress, uiState.mailLink)
                } else {
                    viewModel.sendMail(mailAddress, isFirst)
                }
            } else {
                // When offline, no request is sent; only the provider error is raised.
                viewModel.showProviderError(AuthProvider.OFFLINE)
            }
        },
        navBackClick = { navController.popBackStack() }
    )
}

@Composable
private fun LoginContent(
    isFirst: Boolean,
    isSecond: Boolean,
    isThird: Boolean,
    mail: String,
    onButtonCLick: (String) -> Unit,
    navBackClick: () -> Unit
) {
    // The content lambda ignores the Scaffold's inner padding, so the column is not offset by it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    val title = when {
                        // The title checks isSecond first, then isFirst, then isThird, and falls
                        // back to the plain title when all three are false.
                        isSecond -> stringResource(id = Strings.mailTitleSecond)
                        isFirst -> stringResource(id = Strings.mailFirst)
                        isThird -> stringResource(id = Strings.mailTitleThird)
                        else -> stringResource(id = Strings.mailTitle)
                    }

                    Text(text = title)
                },
                modifier = Modifier.fillMaxWidth(),
                navigationIcon = {
                    IconButton(onClick = navBackClick) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                },
                backgroundColor = SurfaceColor
            )
        },
        backgroundColor = BackgroundColor
    ) { _ ->
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState())
        ) {
            // remember has no key, so text takes mail only on the first composition; a later
            // change to mail does not reset what the user typed.
            var text by remember { mutableStateOf(mail) }
            val focusManager = LocalFocusManager.current
            // The button starts enabled only when there is a pre-filled address, e.g. the third
            // mode with a stored email.
            var buttonEnabled by remember { mutableStateOf(text.isNotEmpty()) }

            Spacer(modifier = Modifier.height(40.dp))
            Box(contentAlignment = Alignment.Center) {
                OutlinedTextField(
                    value = text,
                    onValueChange = {
                        buttonEnabled = it.trim().isNotBlank()
                        text = it.trim()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, end = 20.dp),
                    textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                    label = { Text(text = "Email") },
                    trailingIcon = {
                        if (buttonEnabled) {
                            // The clear icon appears only while the button is enabled, and
                            // clearing resets both the text and the enabled flag together.
                            IconButton(onClick = {
                                text = ""
                                buttonEnabled = false
                            }) {
                                Icon(imageVector = Icons.Filled.Clear, contentDescription = null)
                            }
                        }
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Email,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                    singleLine = true,
                    shape = RoundedCornerShape(8.dp),
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        textColor = TextColor,
                        backgroundColor = SurfaceColor,
                        focusedBorderColor = AppTheme.colors.accent,
                        unfocusedBorderColor = BorderColor,
                        focusedLabelColor = AppTheme.colors.accent,
                        unfocusedLabelColor = LabelColor
                    )
                )
            }
            Spacer(modifier = Modifier.height(40.dp))

            // The label follows the same precedence as the title; the first mode reuses the
            // title's string for the button.
            val buttonText = when {
                isSecond -> stringResource(id = Strings.mailButtonSecond)
                isFirst -> stringResource(id = Strings.mailFirst)
                isThird -> stringResource(id = Strings.mailButtonThird)
                else -> stringResource(id = Strings.mailButton)
            }

            // The click passes the current trimmed text, which cannot be empty because the button
            // is disabled whenever the text is empty.
            PrirovexConvexButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                text = buttonText,
                enabled = buttonEnabled,
                onClick = { onButtonCLick(text) }
            )
        }
    }
}
