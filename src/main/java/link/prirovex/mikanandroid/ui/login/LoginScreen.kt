/*
 * Renders the login screen with Jetpack Compose and drives Google One Tap sign-in from the state
 * held by LoginViewModel. LoginScreen reads the UI state on each composition and acts on it. The
 * dialog type picks a confirm or error dialog. A present intentSender launches the sign-in intent,
 * a non-empty googleIdToken is passed to loginGoogle, and a GOOGLE loginType restarts the
 * activity. Button taps go through small top-level helpers that only call the view model. The One
 * Tap result comes back through handleSignInResult, which stores the token that the next
 * composition picks up.
 */
package link.prirovex.mikanandroid.ui.login

import link.mikan.mikanandroid.ui.login.LoginActivity
import link.mikan.mikanandroid.ui.login.LoginViewModel
import android.content.IntentSender
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.ApiException
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.BackgroundColor
import link.prirovex.mikanandroid.compose.theme.LinkColor
import link.prirovex.mikanandroid.compose.theme.OnPrimaryColor
import link.prirovex.mikanandroid.compose.theme.PrimaryColor
import link.prirovex.mikanandroid.compose.theme.TextColor
import link.prirovex.mikanandroid.ui.login.common.AuthProvider
import link.prirovex.mikanandroid.ui.login.common.VisibilityState
import link.prirovex.mikanandroid.ui.login.common.LoginUiState
import link.prirovex.mikanandroid.ui.login.common.showOkDialog
import app.util.Logger

/**
 * ログイン画面のスクリーンとUIを構成するコンテンツを表示するためコンポーザブルです.
 * 手動ログインとGoogleログインのいずれかを選択します.
 *
 * @param [navController] 画面遷移を管理します.
 */
@Composable
@Suppress("LongMethod", "ComplexMethod")
fun LoginScreen(
    navController: NavController,
) {
    val context = LocalContext.current
    // When the context is not a LoginActivity, the composable returns without drawing anything,
    // because the activity is needed as the view model owner, the sign-in client context and the
    // restart target.
    val activity = context as? LoginActivity ?: return
    // Passing the activity as owner gives every composable that asks with the same activity one
    // shared LoginViewModel instance.
    val viewModel: LoginViewModel = hiltViewModel(activity)
    // Every branch below works from this one snapshot of the state.
    val uiState: LoginUiState = viewModel.getUiState()
    // Back goes to the previous navigation destination instead of the activity's default back
    // behaviour.
    BackHandler(enabled = true) {
        navController.popBackStack()
    }
    // The launcher is remembered across recompositions, and its result is handed to
    // handleSignInResult, which feeds the ID token back into the view model.
    val oneTapSignLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult(),
        onResult = { result -> handleSignInResult(activity, viewModel, result) },
    )
    when (uiState.dialogType) {
        // The confirm dialog's OK button continues with whichever provider was selected.
        VisibilityState.SHOW -> showOkDialog(
            title = stringResource(id = R.string.login_dialog_title),
            message = stringResource(id = R.string.login_dialog_message),
            okButtonText = stringResource(id = R.string.login_dialog_confirm),
            okButtonClick = { onLoginOptionClick(uiState, viewModel, activity, navController) },
        )

        // The error message is filled in only for an OFFLINE error; every other provider gets an
        // empty message.
        VisibilityState.ERROR -> showOkDialog(
            title = stringResource(id = R.string.login_error_title),
            message = if (uiState.selectedProviderType == AuthProvider.OFFLINE) stringResource(
                id = R.string.login_offline,
            ) else "",
            okButtonText = stringResource(id = R.string.login_dialog_confirm),
            okButtonClick = { onErrorRetry(viewModel) },
        )

        VisibilityState.NO_SHOW -> Unit
    }
    if (uiState.intentSender != null) {
        // SideEffect runs after every successful composition, so the launch is attempted again on
        // each recomposition for as long as intentSender stays non-null.
        SideEffect {
            launchOneTapSignIn(oneTapSignLauncher, uiState, viewModel)
        }
    }
    // This call runs during composition itself, once per composition while the token is non-empty.
    // An empty string counts as no token.
    if (uiState.googleIdToken.isNotEmpty()) {
        viewModel.loginGoogle(uiState.googleIdToken)
    }
    // A GOOGLE loginType finishes and restarts the activity.
    if (uiState.loginType == AuthProvider.GOOGLE) {
        activity.finishAndRestart()
    }
    // The content receives only callbacks, so all state reading and decisions stay in LoginScreen.
    LoginContent(
        googleButtonClick = {
            onGoogleButtonClick(uiState, viewModel)
        },
        mailButtonClick = {
            onMailButtonClick(uiState, viewModel)
        },
        navBackClick = { navController.popBackStack() },
    )
}

/**
 * ログイン画面のUIを構成するコンテンツを定義するコンポーザブルです.
 * 手動ログインとGoogleログインのいずれかを選択します.
 */
@Composable
private fun LoginContent(
    googleButtonClick: () -> Unit,
    mailButtonClick: () -> Unit,
    navBackClick: () -> Unit,
) {
    // Lays out a top bar with a back arrow above a vertically scrollable column holding the Google
    // button, the mail button and the notice text.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = stringResource(id = R.string.login_title))
                },
                modifier = Modifier.fillMaxWidth(),
                navigationIcon = {
                    IconButton(
                        onClick = navBackClick,
                    ) {
                        // The contentDescription is null, so accessibility services get no label
                        // for the back icon.
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                },
                backgroundColor = PrimaryColor,
            )
        },
        backgroundColor = BackgroundColor,
        content = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
            ) {
                Spacer(modifier = Modifier.height(40.dp))
                Button(
                    onClick = googleButtonClick,
                    colors = ButtonDefaults.outlinedButtonColors(
                        backgroundColor = PrimaryColor,
                        contentColor = OnPrimaryColor,
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 40.dp, end = 40.dp),
                    elevation = null,
                    shape = RoundedCornerShape(8.dp),
                ) {
                    Text(text = stringResource(id = R.string.login_with_google))
                }
                Spacer(modifier = Modifier.height(20.dp))
                Button(
                    onClick = mailButtonClick,
                    colors = ButtonDefaults.outlinedButtonColors(
                        backgroundColor = PrimaryColor,
                        contentColor = OnPrimaryColor,
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 40.dp, end = 40.dp),
                    elevation = null,
                    shape = RoundedCornerShape(8.dp),
                ) {
                    Text(text = stringResource(id = R.string.login_with_mail))
                }
                Spacer(modifier = Modifier.height(40.dp))
                // リンク部分に "URL" 注釈を付けた文言を組み立てます.
                val annotatedString = buildAnnotatedString {
                    append(stringResource(id = R.string.login_notice_prefix))
                    // The "URL" annotation spans only the text appended before pop(), so only the
                    // styled link text carries the URL. The prefix and suffix carry none.
                    pushStringAnnotation(tag = "URL", annotation = stringResource(id = R.string.login_notice_url))
                    withStyle(
                        SpanStyle(
                            color = LinkColor,
                            fontWeight = FontWeight.Bold,
                            textDecoration = TextDecoration.Underline,
                        ),
                    ) {
                        append(stringResource(id = R.string.login_notice_link))
                    }
                    pop()
                    // The suffix is appended after pop(), so taps on it find no annotation and do
                    // nothing.
                    append(stringResource(id = R.string.login_notice_suffix))
                }
                val uriHandler = LocalUriHandler.current
                // Each tap gives a character offset. Querying the annotations with start and end
                // both equal to that offset returns the URL only when the tapped character lies
                // inside the link span.
                ClickableText(
                    text = annotatedString,
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                    style = TextStyle(color = TextColor, fontSize = 14.sp),
                    onClick = { offset ->
                        // タップ位置に "URL" 注釈があればそのURLを開きます.
                        annotatedString.getStringAnnotations("URL", offset, offset)
                            .firstOrNull()?.let { annotation ->
                                uriHandler.openUri(annotation.item)
                            }
                    },
                )
            }
        },
    )
}

/**
 * When offline, no provider is selected. An OFFLINE provider error is reported instead, which the
 * ERROR dialog shows with the offline message.
 */
private fun onMailButtonClick(uiState: LoginUiState, viewModel: LoginViewModel) {
    if (uiState.isOnline) {
        viewModel.selectProvider(AuthProvider.MAIL)
    } else {
        viewModel.showProviderError(AuthProvider.OFFLINE)
    }
}

/**
 * Follows the same online check as the mail button, selecting GOOGLE only when isOnline is true.
 */
private fun onGoogleButtonClick(uiState: LoginUiState, viewModel: LoginViewModel) {
    if (uiState.isOnline) {
        viewModel.selectProvider(AuthProvider.GOOGLE)
    } else {
        viewModel.showProviderError(AuthProvider.OFFLINE)
    }
}

/**
 * The non-null assertion relies on the caller checking intentSender first. If the intent cannot be
 * sent, the exception is logged and clearSchoolLogin is called instead of crashing.
 */
private fun launchOneTapSignIn(
    oneTapSignLauncher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    uiState: LoginUiState,
    viewModel: LoginViewModel,
) {
    try {
        oneTapSignLauncher.launch(
            IntentSenderRequest.Builder(uiState.intentSender!!).build(),
        )
    } catch (e: IntentSender.SendIntentException) {
        Logger.d(e)
        viewModel.clearSchoolLogin()
    }
}

/**
 * The error dialog's OK button routes here, and the only action taken is resetting the view model
 * state.
 */
private fun onErrorRetry(viewModel: LoginViewModel) {
    viewModel.resetState()
}

private fun onLoginOptionClick(uiState: LoginUiState, viewModel: LoginViewModel, activity: LoginActivity, navController: NavController) {
    // GOOGLE asks the view model to start One Tap through the activity. MAIL navigates to the mail
    // input route with its three fixed path flags. Any other provider does nothing here.
    when (uiState.selectedProviderType) {
        AuthProvider.GOOGLE -> {
            viewModel.requestOneTapSign(activity)
        }
        AuthProvider.MAIL -> navController.navigate("input_mail/true/false/false")
        else -> Unit
    }
    // The reset runs after every branch, including the no-op one, once the chosen action has been
    // started.
    viewModel.resetState()
}

/**
 * ワンタップログインを介したGoogleIDトークンの取得の結果を処理します.
 */
private fun handleSignInResult(
    activity: LoginActivity,
    viewModel: LoginViewModel,
    result: ActivityResult
) {
    // getSignInCredentialFromIntent throws ApiException when no credential can be read from the
    // result. That exception is logged and clearSchoolLogin is called.
    try {
        val signInCredential = Identity.getSignInClient(activity)
            .getSignInCredentialFromIntent(result.data)
        signInCredential.googleIdToken.let { idToken ->
            val googleCredential = idToken ?: ""
            viewModel.setIdToken(googleCredential)
        }
    } catch (e: ApiException) {
        Logger.d(e)
        viewModel.clearSchoolLogin()
    }
}
