/*
 * Renders a screen that shows the stored email address with an image, a description and a button
 * for re-entering it, under a top bar whose title depends on the empty and invalid flags.
 * MailConfirmScreen gets the hosting activity and its view model, sets up back handling, and
 * passes plain values and callbacks to LoginScreenContent, which only lays them out. Both the
 * system back gesture and the top bar icon finish the activity. The button cancels the link action
 * and returns to the previous destination.
 */
package app.login.screen

import app.ui.button.ButtonStyle
import app.ui.button.PrirovexConvexButton
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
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
import link.prirovex.mikanandroid.compose.theme.backgroundColor
import link.prirovex.mikanandroid.compose.theme.iconTint
import link.prirovex.mikanandroid.compose.theme.textColor
import link.prirovex.mikanandroid.compose.theme.topBarColor
import link.mikan.mikanandroid.ui.login.LoginActivity
import link.mikan.mikanandroid.ui.login.LoginViewModel
import link.prirovex.mikanandroid.ResourceIds

/**
 * 入力されたメールアドレスを表示するログイン画面
 */
@Composable
fun MailConfirmScreen(
    navController: NavController,
    isInvalid: Boolean,
    isEmpty: Boolean,
) {
    // Composes nothing when the current context is not a LoginActivity, because the activity is
    // needed both for finishing and as the view model owner.
    val context = LocalContext.current as? LoginActivity ?: return
    // Scoping to the activity returns the same LoginViewModel instance to every composable in that
    // activity, so its state is shared across their screens.
    val loginViewModel: LoginViewModel = hiltViewModel(viewModelStoreOwner = context)
    
    // Intercepts system back so it closes the whole activity, matching the top bar icon, instead
    // of popping the navigation back stack.
    BackHandler(enabled = true) {
        context.finish()
    }
    
    // The correction callback calls cancelLinkAction before popBackStack, so the cancel runs while
    // this screen is still the current destination.
    LoginScreenContent(
        mailAddress = loginViewModel.getStoredEmail(),
        isInvalid = isInvalid,
        isEmpty = isEmpty,
        navBackClick = { 
            context.finish() 
        },
        mistakeInputMailAddressButtonClick = { 
            loginViewModel.cancelLinkAction()
            navController.popBackStack() 
        },
    )
}

/**
 * Stateless layout: everything comes in as parameters, and it reads only string resources and
 * theme colors.
 */
@Composable
private fun LoginScreenContent(
    mailAddress: String, 
    isInvalid: Boolean, 
    isEmpty: Boolean,
    navBackClick: () -> Unit, 
    mistakeInputMailAddressButtonClick: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { 
                    Text(
                        when {
                            // The empty case is checked first, so when isEmpty and isInvalid are
                            // both true the empty-input title wins; the plain title appears only
                            // when both are false.
                            isEmpty -> stringResource(id = ResourceIds.loginTitleEmpty)
                            isInvalid -> stringResource(id = ResourceIds.loginTitleInvalid)
                            else -> stringResource(id = ResourceIds.loginTitle)
                        }
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                navigationIcon = {
                    IconButton(onClick = navBackClick, content = PlaceholderComposables.iconLambda)
                },
                backgroundColor = topBarColor()
            )
        },
        backgroundColor = backgroundColor()
    ) { _ ->
        BoxWithConstraints {
            // 幅の狭い画面では余白を詰める
            val isNarrow = remember { maxWidth <= 360.dp }
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Every vertical gap is halved on narrow screens (60/120, 16/32, 10/20 and
                // 64/128dp), so the gaps total 150dp at widths up to 360dp and 300dp above that.
                if (isNarrow)
                    Spacer(modifier = Modifier.height(60.dp))
                else
                    Spacer(modifier = Modifier.height(120.dp))
                // A 120dp circle filled with the icon tint, holding the padded mail image from
                // PlaceholderComposables.
                Surface(
                    modifier = Modifier.size(width = 120.dp, height = 120.dp),
                    shape = CircleShape,
                    color = iconTint(),
                    content = PlaceholderComposables.buttonLambda
                )
                if (isNarrow)
                    Spacer(modifier = Modifier.height(16.dp))
                else
                    Spacer(modifier = Modifier.height(32.dp))
                Text(
                    text = mailAddress,
                    color = textColor(),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
                if (isNarrow)
                    Spacer(modifier = Modifier.height(10.dp))
                else
                    Spacer(modifier = Modifier.height(20.dp))
                Text(
                    stringResource(ResourceIds.mailAddressDescription),
                    color = textColor(),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
                if (isNarrow)
                    Spacer(modifier = Modifier.height(64.dp))
                else
                    Spacer(modifier = Modifier.height(128.dp))
                // Spans the full width less 8dp on each side; its click runs the cancel-and-pop
                // callback from MailConfirmScreen.
                PrirovexConvexButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    text = stringResource(id = ResourceIds.mistakeInputMailAddressButton),
                    buttonType = ButtonStyle.Tertiary,
                    onClick = mistakeInputMailAddressButtonClick,
                )
            }
        }
    }
}
