/*
 * Shows the user's schools with their rooms and room codes, plus buttons to add a class and to
 * sign out, inside the login flow. SchoolClassInfoScreen reads state from the LoginViewModel tied
 * to the hosting LoginActivity and decides which dialog and navigation effects apply.
 * ClassInfoContent holds no state: it draws the data and passes clicks back through the lambdas it
 * receives, so navigation and view-model calls stay in the outer composable. Sign-out takes three
 * steps: the button selects SIGN_OUT, the confirmation dialog's OK calls signOut(), and a
 * loginType of SIGN_OUT then restarts the activity.
 */
package app.login

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.mikan.mikanandroid.ui.login.LoginActivity
import link.mikan.mikanandroid.ui.login.LoginViewModel
import link.prirovex.mikanandroid.ui.login.common.AuthProvider
import link.prirovex.mikanandroid.ui.login.common.ForSchoolClassInfoUiData
import link.prirovex.mikanandroid.ui.login.common.VisibilityState
import link.prirovex.mikanandroid.ui.login.common.showOkDialog

/**
 * クラス一覧画面
 */
@Composable
fun SchoolClassInfoScreen(navController: NavController) {
    // If the context is not a LoginActivity, the composable returns without drawing anything, so
    // this screen must be hosted by that activity.
    val activity = LocalContext.current as? LoginActivity ?: return
    // Passing the activity as the owner scopes the view model to the activity. Any screen that
    // also calls hiltViewModel(activity) gets the same instance, rather than one per navigation
    // destination.
    val viewModel: LoginViewModel = hiltViewModel(activity)
    // A system back press pops only this destination, the same as the top bar's arrow.
    BackHandler(enabled = true) {
        navController.popBackStack()
    }
    val uiState = viewModel.getUiState()
    // Only SHOW can draw a dialog here; ERROR and NO_SHOW leave the screen as it is.
    when (uiState.dialogType) {
        VisibilityState.SHOW -> {
            // SHOW with any provider other than SIGN_OUT draws no dialog on this screen.
            if (uiState.selectedProviderType == AuthProvider.SIGN_OUT) {
                // Cancel calls clearSchoolLogin() and OK calls signOut(); both go to the shared
                // view model.
                showOkDialog(
                    title = stringResource(id = R.string.title_sign_out),
                    message = stringResource(id = R.string.message_sign_out),
                    okButtonText = stringResource(id = R.string.button_sign_out),
                    okButtonClick = { viewModel.signOut() },
                    cancelButtonClick = { viewModel.clearSchoolLogin() },
                )
            }
        }

        VisibilityState.ERROR,
        VisibilityState.NO_SHOW,
        -> {
            // do nothing
        }
    }
    // The restart runs once in an effect when loginType becomes SIGN_OUT, not on each
    // recomposition.
    val event = uiState.loginType
    // The effect is entered only while loginType is SIGN_OUT. If loginType changes before the
    // effect runs, the effect leaves composition and is cancelled.
    if (event == AuthProvider.SIGN_OUT) {
        LaunchedEffect(event) {
            activity.finishAndRestart()
        }
    }
    // The add-class route string "for_school_login" must match a destination registered in the
    // NavController's graph.
    ClassInfoContent(
        uiState.forSchoolClassInfoUiData,
        addClassButtonClick = { navController.navigate("for_school_login") },
        signOutButtonClick = { viewModel.selectProvider(AuthProvider.SIGN_OUT) },
        navBackClick = { navController.popBackStack() },
    )
}

/**
 * Surface with an onClick parameter is experimental Material API, so the opt-in is needed for the
 * two button surfaces below.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ClassInfoContent(
    classInfoUiData: ForSchoolClassInfoUiData,
    addClassButtonClick: () -> Unit,
    signOutButtonClick: () -> Unit,
    navBackClick: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = stringResource(id = R.string.title_class_list))
                },
                modifier = Modifier.fillMaxWidth(),
                navigationIcon = {
                    IconButton(onClick = navBackClick) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                },
                backgroundColor = AppTheme.colors.surface,
            )
        },
        backgroundColor = AppTheme.colors.background,
    ) {
        // From the top, the list holds a 20dp gap, one block per school, then the add-class and
        // sign-out buttons. With an empty schools list, only the gap and the two buttons appear.
        LazyColumn {
            item {
                Spacer(modifier = Modifier.height(20.dp))
            }
            // Each school block is its name, an 8dp gap, a rounded card that lists its rooms, and
            // a 24dp gap before the next block.
            items(classInfoUiData.schools) { info ->
                val basePadding = 16.dp
                Text(
                    text = info.name,
                    color = AppTheme.colors.text,
                    fontSize = 14.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, end = 20.dp),
                )
                Spacer(modifier = Modifier.height(8.dp))
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, end = 20.dp)
                        .background(color = AppTheme.colors.surface, shape = RoundedCornerShape(8.dp)),
                ) {
                    // Rooms are drawn eagerly inside the card, so a school with many rooms
                    // composes them all at once within one lazy item.
                    info.rooms.forEachIndexed { index, room ->
                        Column {
                            Row(
                                modifier = Modifier.padding(basePadding),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    text = room.name,
                                    color = AppTheme.colors.primary,
                                    fontSize = 14.sp,
                                )
                                // fillMaxWidth takes the rest of the row's width, and End
                                // alignment then pushes the code to the right edge, across from
                                // the room name.
                                Text(
                                    text = room.code,
                                    color = AppTheme.colors.secondary,
                                    fontSize = 14.sp,
                                    textAlign = TextAlign.End,
                                    modifier = Modifier.fillMaxWidth(),
                                )
                            }
                            // Dividers go only between rooms. For example, three rooms get
                            // dividers after index 0 and index 1, and none after index 2.
                            if (index != info.rooms.size - 1) {
                                Divider(
                                    color = AppTheme.colors.divider,
                                    thickness = 0.5.dp,
                                    startIndent = basePadding,
                                    modifier = Modifier.fillMaxWidth(),
                                )
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.height(24.dp))
            }
            item {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, end = 20.dp),
                    onClick = addClassButtonClick,
                    shape = RoundedCornerShape(8.dp),
                    color = AppTheme.colors.surface,
                ) {
                    Text(
                        text = stringResource(id = R.string.title_add_class),
                    )
                }
                Spacer(modifier = Modifier.height(40.dp))
            }
            item {
                // This button only selects the SIGN_OUT provider. Signing out itself waits for the
                // dialog's OK.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, end = 20.dp),
                    onClick = signOutButtonClick,
                    shape = RoundedCornerShape(8.dp),
                    color = AppTheme.colors.surface,
                ) {
                    Text(
                        text = stringResource(id = R.string.button_sign_out),
                    )
                }
                // The 52dp bottom gap keeps the sign-out button clear of the list's end when
                // scrolled fully down.
                Spacer(modifier = Modifier.height(52.dp))
            }
        }
    }
}
