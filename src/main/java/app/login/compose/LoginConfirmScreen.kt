/*
 * Renders a login choice screen with a Google button, an email button and a notice whose
 * underlined part opens a URL, and drives the login flow from the UI state of the ViewModel shared
 * with LoginActivity. The layout is stateless, and every tap is passed back as a callback that
 * calls the ViewModel or the NavController. On each recomposition the screen reads the state and
 * reacts to it. dialogType picks a confirm or error dialog, a non-null intentSender launches the
 * Google one-tap intent, and a non-empty googleIdToken is passed to linkToGoogle. A loginType of
 * GOOGLE finishes and restarts the activity.
 */
package app.login.compose

import link.prirovex.mikanandroid.ui.login.common.showOkDialog
import android.content.IntentSender
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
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
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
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
import link.prirovex.mikanandroid.compose.theme.ButtonTextColor
import link.prirovex.mikanandroid.compose.theme.LinkColor
import link.prirovex.mikanandroid.compose.theme.SurfaceColor
import link.prirovex.mikanandroid.compose.theme.TextColor
import link.mikan.mikanandroid.ui.login.LoginActivity
import link.mikan.mikanandroid.ui.login.LoginViewModel
import link.prirovex.mikanandroid.ui.login.common.AuthProvider
import link.prirovex.mikanandroid.ui.login.common.VisibilityState
import app.util.Logger

/**
 * Reads no state of its own. Every action goes out through the three callbacks, so the screen's
 * behaviour is decided entirely by LoginConfirmScreen.
 */
@Composable
private fun LoginContent(
    googleButtonClick: () -> Unit,
    mailButtonClick: () -> Unit,
    navBackClick: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletons.titleContent,
                modifier = Modifier.fillMaxWidth(),
                navigationIcon = {
                    IconButton(
                        onClick = navBackClick,
                        content = ComposableSingletons.iconContent
                    )
                },
                backgroundColor = SurfaceColor
            )
        },
        backgroundColor = BackgroundColor
    ) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(40.dp))
            Button(
                onClick = googleButtonClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 40.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    backgroundColor = SurfaceColor,
                    contentColor = ButtonTextColor
                ),
                content = ComposableSingletons.firstButtonContent
            )
            Spacer(modifier = Modifier.height(20.dp))
            Button(
                onClick = mailButtonClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 40.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    backgroundColor = SurfaceColor,
                    contentColor = ButtonTextColor
                ),
                content = ComposableSingletons.secondButtonContent
            )
            Spacer(modifier = Modifier.height(40.dp))
            // Only the link text sits inside the "URL" annotation, with the notice URL as its
            // value, so only taps on that span open anything.
            val annotatedString = buildAnnotatedString {
                append(stringResource(R.string.login_notice_prefix))
                pushStringAnnotation(
                    tag = "URL",
                    annotation = stringResource(R.string.login_notice_url)
                )
                withStyle(
                    style = SpanStyle(
                        color = LinkColor,
                        fontWeight = FontWeight.Bold,
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    append(stringResource(R.string.login_notice_link))
                }
                // Closes the annotation range opened by pushStringAnnotation; without it the
                // suffix would also carry the URL and open it when tapped.
                pop()
                append(stringResource(R.string.login_notice_suffix))
            }
            val uriHandler = LocalUriHandler.current
            // The tapped character offset is used as both start and end, so only annotations
            // covering that one character are found. For example, a tap on the prefix returns an
            // empty list and nothing opens.
            ClickableText(
                text = annotatedString,
                modifier = Modifier
                    .padding(horizontal = 20.dp),
                style = TextStyle(
                    color = TextColor,
                    fontSize = 14.sp
                ),
                onClick = { offset ->
                    annotatedString.getStringAnnotations(
                        tag = "URL",
                        start = offset,
                        end = offset
                    ).firstOrNull()?.let {
                        uriHandler.openUri(it.item)
                    }
                }
            )
        }
    }
}

@Composable
fun LoginConfirmScreen(navController: NavController) {
    // Outside a LoginActivity the screen returns early and draws nothing, because the ViewModel
    // must come from that activity's store.
    val activity = (LocalContext.current as? LoginActivity) ?: return
    // LoginActivityとViewModelを共有
    val viewModel = hiltViewModel<LoginViewModel>(viewModelStoreOwner = activity)
    // Read on every composition; each branch below reacts to the fields of this snapshot.
    val uiState = viewModel.getUiState()

    // System back does the same as the top bar arrow: it pops this screen off the navigation
    // stack.
    BackHandler(enabled = true) {
        navController.popBackStack()
    }

    // Registered unconditionally during composition so it exists before the LaunchedEffect below
    // launches through it.
    val oneTapSignLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        try {
            val oneTapClient = Identity.getSignInClient(activity)
            val credential = oneTapClient.getSignInCredentialFromIntent(result.data)
            // A credential without an ID token is stored as an empty string, which the isNotEmpty
            // check further down skips, so linkToGoogle is not called.
            viewModel.setIdToken(credential.googleIdToken ?: "")
        } catch (e: ApiException) {
            Logger.d(e)
            // A failed or cancelled one-tap result is logged and the flow is reset instead of
            // being reported to the user.
            viewModel.clearSchoolLogin()
        }
    }
    when (uiState.dialogType) {
        VisibilityState.SHOW -> {
            // Whichever provider was selected, clearSchoolLogin runs after its action. Any
            // provider other than GOOGLE or MAIL only clears the state.
            showOkDialog(
                stringResource(R.string.login_confirm_title),
                stringResource(R.string.login_confirm_message),
                stringResource(R.string.ok),
                okButtonClick = {
                    when (uiState.selectedProviderType) {
                        AuthProvider.GOOGLE -> {
                            // Only asks the ViewModel to start one-tap; the launch itself happens
                            // later, and only once intentSender is set in the state.
                            viewModel.requestOneTapSign(activity)
                        }

                        AuthProvider.MAIL -> {
                            navController.navigate("input_mail/false/false/false")
                        }

                        else -> {}
                    }
                    viewModel.clearSchoolLogin()
                }
            )
        }

        VisibilityState.ERROR -> {
            // The message depends on the selected provider. GOOGLE and OFFLINE have their own
            // texts, and any other provider shows an empty message. OK only clears the state.
            showOkDialog(
                stringResource(R.string.login_error_title),
                when (uiState.selectedProviderType) {
                    AuthProvider.GOOGLE -> {
                        stringResource(R.string.google_login_error_message)
                    }

                    AuthProvider.OFFLINE -> {
                        stringResource(R.string.offline_error_message)
                    }

                    else -> {
                        ""
                    }
                },
                stringResource(R.string.ok),
                okButtonClick = {
                    viewModel.clearSchoolLogin()
                }
            )
        }

        VisibilityState.NO_SHOW -> {}
    }
    // Launching from LaunchedEffect keeps the side effect out of composition itself. It runs once
    // for each new intentSender, so recomposition does not repeat the launch.
    if (uiState.intentSender != null) {
        LaunchedEffect(uiState.intentSender) {
            try {
                // If the intent sender can no longer be sent, the error is logged and the flow is
                // reset, so the user is back at the button screen.
                oneTapSignLauncher.launch(IntentSenderRequest.Builder(uiState.intentSender).build())
            } catch (e: IntentSender.SendIntentException) {
                Logger.d(e)
                viewModel.clearSchoolLogin()
            }
        }
    }
    // Runs during composition whenever loginType is GOOGLE, ending this activity and starting it
    // again; other login types leave the screen as it is.
    when (uiState.loginType) {
        AuthProvider.GOOGLE -> {
            activity.finishAndRestart()
        }

        else -> {}
    }
    // This runs once for each new non-empty token, so recomposition does not call linkToGoogle
    // again for the same token.
    if (uiState.googleIdToken.isNotEmpty()) {
        LaunchedEffect(uiState.googleIdToken) {
            viewModel.linkToGoogle(uiState.googleIdToken)
        }
    }
    // The online check uses isOnline from the state read in this composition. When offline,
    // tapping either button shows the OFFLINE error instead of selecting a provider.
    LoginContent(
        googleButtonClick = {
            if (uiState.isOnline) {
                viewModel.selectProvider(AuthProvider.GOOGLE)
            } else {
                viewModel.showProviderError(AuthProvider.OFFLINE)
            }
        },
        mailButtonClick = {
            if (uiState.isOnline) {
                viewModel.selectProvider(AuthProvider.MAIL)
            } else {
                viewModel.showProviderError(AuthProvider.OFFLINE)
            }
        },
        navBackClick = {
            navController.popBackStack()
        }
    )
}
