/*
 * Shows a school login form and wires it to a shared LoginViewModel that drives dialogs, token
 * checks and navigation. LoginForm keeps the class code, user id and password as saveable local
 * state and hands them to a callback only when all three are non-blank. SchoolLoginScreen reads
 * the view model's UI state on each composition and decides from it which dialog to show, whether
 * to request or use a custom token, whether to restart the activity and whether to open the
 * "for_school_more_info" route. The form's callback starts the flow through prepareSchoolLogin, or
 * records an OFFLINE provider error when the state says the device is offline.
 */
package app.login

import link.prirovex.mikanandroid.ui.login.common.showOkDialog
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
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
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.ui.button.PrirovexConvexButton
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.BorderColor
import link.prirovex.mikanandroid.compose.theme.LabelColor
import link.prirovex.mikanandroid.compose.theme.ScreenBackground
import link.prirovex.mikanandroid.compose.theme.SurfaceColor
import link.prirovex.mikanandroid.compose.theme.TextColor
import link.mikan.mikanandroid.ui.login.LoginActivity
import link.mikan.mikanandroid.ui.login.LoginViewModel
import link.prirovex.mikanandroid.ui.login.common.AuthProvider
import link.prirovex.mikanandroid.ui.login.common.VisibilityState

/**
 * Stateless toward its caller: it never reads the view model and reports input only through
 * forSchoolButtonClick, while navBackClick is wired to the top bar's navigation icon.
 */
@Composable
private fun LoginForm(
    forSchoolButtonClick: (classCode: String, userId: String, password: String) -> Unit,
    navBackClick: () -> Unit
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "") },
                modifier = Modifier.fillMaxWidth(),
                navigationIcon = {
                    IconButton(onClick = navBackClick) {
                        Text(text = "")
                    }
                },
                backgroundColor = SurfaceColor
            )
        },
        backgroundColor = ScreenBackground
    ) { _ ->
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // rememberSaveable keeps the typed values across configuration changes and process
            // recreation.
            var classCodeText by rememberSaveable { mutableStateOf("") }
            var userIdText by rememberSaveable { mutableStateOf("") }
            var passwordText by rememberSaveable { mutableStateOf("") }
            val focusManager = LocalFocusManager.current
            // Recomputed only inside the three onValueChange handlers, so it starts false and
            // stays false until a field is edited. Each field checks its own new value plus the
            // other two stored values.
            var buttonEnabled by rememberSaveable { mutableStateOf(false) }
            // whether the password is shown as plain text
            var showLink by rememberSaveable { mutableStateOf(false) }

            Spacer(Modifier.height(40.dp))
            // The class code is stored trimmed, so typing " 4A " keeps "4A". The button becomes
            // enabled only when this new value and the stored user id and password are all
            // non-blank.
            OutlinedTextField(
                value = classCodeText,
                onValueChange = {
                    buttonEnabled = it.trim().isNotBlank() && userIdText.trim().isNotBlank() &&
                        passwordText.trim().isNotBlank()
                    classCodeText = it.trim()
                },
                modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp),
                textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                label = {
                    Text(
                        text = "",
                    )
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(
                    onNext = { focusManager.moveFocus(FocusDirection.Down) }
                ),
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
            Spacer(Modifier.height(24.dp))
            // Same pattern as the class code field: the user id is stored trimmed, and the enable
            // check uses the new value plus the stored class code and password.
            OutlinedTextField(
                value = userIdText,
                onValueChange = {
                    buttonEnabled = it.trim().isNotBlank() && classCodeText.trim().isNotBlank() &&
                        passwordText.trim().isNotBlank()
                    userIdText = it.trim()
                },
                modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp),
                textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                label = {
                    Text(
                        text = "",
                    )
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(
                    onNext = { focusManager.moveFocus(FocusDirection.Down) }
                ),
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
            Spacer(Modifier.height(24.dp))
            // The password is stored exactly as typed, but the enable check trims it, so a
            // password of only spaces leaves the button disabled. ImeAction.Done clears focus
            // instead of moving it.
            OutlinedTextField(
                value = passwordText,
                onValueChange = {
                    buttonEnabled = it.trim().isNotBlank() && classCodeText.trim().isNotBlank() &&
                        userIdText.trim().isNotBlank()
                    passwordText = it
                },
                modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp),
                textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                label = {
                    Text(
                        text = "",
                    )
                },
                trailingIcon = {
                    IconButton(onClick = {
                        showLink = !showLink
                    }) {
                        // The icon follows showLink, the same flag that switches the visual
                        // transformation below between plain text and masked.
                        Image(
                            painter = painterResource(
                                if (showLink) R.drawable.ic_visibility else R.drawable.ic_visibility_off
                            ),
                            contentDescription = null
                        )
                    }
                },
                visualTransformation = if (showLink) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = { focusManager.clearFocus() }
                ),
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
            Spacer(Modifier.height(40.dp))
            PrirovexConvexButton(
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                text = stringResource(R.string.for_school_login),
                enabled = buttonEnabled
            ) {
                // Receives the stored values (class code and user id trimmed, password as typed),
                // which are never blank while the button is enabled.
                forSchoolButtonClick(classCodeText, userIdText, passwordText)
            }
        }
    }
}

/**
 * Entry point for the school login route. It holds no state of its own and acts on the view
 * model's UI state afresh on every recomposition.
 */
@Composable
fun SchoolLoginScreen(
    navController: NavController
) {
    // If the context is not a LoginActivity, it returns before drawing anything, so neither the
    // form nor the dialogs appear.
    val activity = LocalContext.current as? LoginActivity ?: return
    // The view model is scoped to the activity, not to the navigation entry, so its state is
    // shared with any other screen in the same LoginActivity that obtains it this way.
    val viewModel: LoginViewModel = hiltViewModel(activity)
    val uiState = viewModel.getUiState()
    // The system back gesture and the top bar's back icon both pop the navigation stack.
    BackHandler(enabled = true) { navController.popBackStack() }
    // The dialog is chosen from dialogType. NO_SHOW draws nothing, but the form below is still
    // composed in every case.
    when (uiState.dialogType) {
        VisibilityState.SHOW -> {
            // The confirmation dialog. Pressing OK requests a custom token only when the selected
            // provider is FOR_SCHOOL, and calls clearSchoolLogin for every provider.
            showOkDialog(
                stringResource(R.string.link_dialog_title),
                stringResource(R.string.link_dialog_message),
                stringResource(R.string.ok),
                okButtonClick = {
                    when (uiState.selectedProviderType) {
                        // Sends the class code, user id and password held in forSchoolLoginUiData.
                        AuthProvider.FOR_SCHOOL -> viewModel.requestCustomTokenForSchool(
                            uiState.forSchoolLoginUiData.classCode,
                            uiState.forSchoolLoginUiData.userId,
                            uiState.forSchoolLoginUiData.password
                        )
                        else -> {}
                    }
                    viewModel.clearSchoolLogin()
                }
            )
        }
        // For the error dialog, selectedProviderType picks the title and message: OFFLINE, INVALID
        // and ALREADY_LINKED each have their own strings, and any other value uses the generic
        // login error strings.
        VisibilityState.ERROR -> {
            val title = when (uiState.selectedProviderType) {
                AuthProvider.OFFLINE -> stringResource(R.string.offline_error_title)
                AuthProvider.INVALID -> stringResource(R.string.invalid_error_title)
                AuthProvider.ALREADY_LINKED -> stringResource(R.string.already_linked_error_title)
                else -> stringResource(R.string.login_error_title)
            }
            val message = when (uiState.selectedProviderType) {
                AuthProvider.OFFLINE -> stringResource(R.string.offline_error_message)
                AuthProvider.INVALID -> stringResource(R.string.invalid_error_message)
                AuthProvider.ALREADY_LINKED -> stringResource(R.string.already_linked_error_message)
                else -> stringResource(R.string.login_error_message)
            }
            showOkDialog(
                title,
                message,
                stringResource(R.string.ok),
                okButtonClick = { viewModel.clearSchoolLogin() }
            )
        }
        VisibilityState.NO_SHOW -> {}
    }
    // A non-empty token means the custom token request has answered. Because this check runs
    // inside composition, it is evaluated again on each recomposition while the token stays
    // non-empty.
    if (uiState.forSchoolSignRequestResponse.token.isNotEmpty()) {
        // The ALREADY_LINKED error is shown only when isMailLinked is true and either
        // checkCustomUid rejects the returned uid or hasSignInRecord is true. In every other case
        // the token is used to sign in.
        if (viewModel.isMailLinked() &&
            (!viewModel.checkCustomUid(uiState.forSchoolSignRequestResponse.uid) || viewModel.hasSignInRecord())
        ) {
            viewModel.showProviderError(AuthProvider.ALREADY_LINKED)
        } else {
            viewModel.loginForSchool(uiState.forSchoolSignRequestResponse.token)
        }
    }
    // Once loginType becomes FOR_SCHOOL, the activity is finished and restarted. Other login types
    // do nothing here.
    when (uiState.loginType) {
        AuthProvider.FOR_SCHOOL -> activity.finishAndRestart()
        else -> {}
    }
    // The flag is cleared before navigating. Otherwise the next recomposition would still see it
    // set and navigate to the route again.
    if (uiState.forSchoolMoreInfoFlag) {
        viewModel.setUiState(uiState.copy(forSchoolMoreInfoFlag = false))
        navController.navigate("for_school_more_info")
    }
    // Online state is read when the button is pressed. Online, the inputs go to
    // prepareSchoolLogin; offline, no request is made and the OFFLINE error is recorded so the
    // error dialog appears.
    LoginForm(forSchoolButtonClick = { classCode, userId, password ->
        if (uiState.isOnline) {
            viewModel.prepareSchoolLogin(classCode, userId, password)
        } else {
            viewModel.showProviderError(AuthProvider.OFFLINE)
        }
    }, navBackClick = { navController.popBackStack() })
}
