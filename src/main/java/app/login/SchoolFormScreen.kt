/*
 * Renders the extra-details step of the for-school sign-in and connects it to the login view
 * model. SchoolMoreInfoScreen gets the activity-scoped LoginViewModel and reads its UI state on
 * each composition. From that state it shows an error dialog, handles a received token and
 * restarts the activity once FOR_SCHOOL is the selected provider. It hosts SchoolFormContent,
 * which keeps its own field state and reports only through two callbacks. On submit, the typed
 * names and grade are joined with the class code, user id and password held in the UI state and
 * passed to requestCustomTokenForSchool.
 */
package app.login

import link.prirovex.mikanandroid.ui.login.common.showOkDialog
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.BorderGrayColor
import link.prirovex.mikanandroid.compose.theme.FieldTextColor
import link.prirovex.mikanandroid.compose.theme.LabelGrayColor
import link.prirovex.mikanandroid.compose.theme.PrimaryColor
import link.prirovex.mikanandroid.compose.theme.ScreenBackgroundColor
import link.prirovex.mikanandroid.compose.theme.SurfaceColor
import link.mikan.mikanandroid.ui.login.LoginActivity
import link.mikan.mikanandroid.ui.login.LoginViewModel
import link.prirovex.mikanandroid.ui.login.common.AuthProvider
import link.prirovex.mikanandroid.ui.login.common.SchoolGrade
import link.prirovex.mikanandroid.ui.login.common.VisibilityState
import app.ui.button.PrirovexConvexButton

/**
 * Holds all form state locally. The submit callback receives the stored last name, first name and
 * the grade's display text, in that order.
 */
@Composable
private fun SchoolFormContent(
    forSchoolButtonClick: (String, String, String) -> Unit,
    navBackClick: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "",
                        modifier = Modifier
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                navigationIcon = {
                    IconButton(onClick = navBackClick) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "Navigation back"
                        )
                    }
                },
                backgroundColor = SurfaceColor,
            )
        },
        backgroundColor = ScreenBackgroundColor,
    ) { _ ->
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState()),
        ) {
            // rememberSaveable keeps the typed values, the button flag and the menu flag across
            // configuration changes.
            var lastNameText by rememberSaveable { mutableStateOf("") }
            var firstNameText by rememberSaveable { mutableStateOf("") }
            var gradeText by rememberSaveable { mutableStateOf("") }
            val focusManager = LocalFocusManager.current
            // This flag is written only by the two name fields, so it reflects the names alone.
            // The grade can still be empty when the button is pressed.
            var buttonEnabled by rememberSaveable { mutableStateOf(false) }
            var expanded by rememberSaveable { mutableStateOf(false) }
            // Plain remember is enough here because onGloballyPositioned measures the field again
            // after every layout. Until the first layout the size is Size.Zero.
            var textFieldSize by remember { mutableStateOf(Size.Zero) }
            // The arrow points up while the menu is open and down while it is closed.
            val icon = if (expanded) R.drawable.ic_arrow_drop_up else R.drawable.ic_arrow_drop_down
            Spacer(
                modifier = Modifier
                    .height(40.dp)
            )
            // Enablement combines the new input with the first name already stored. The value is
            // stored trimmed, so leading and trailing spaces are dropped at once: typing "Sato "
            // stores "Sato".
            OutlinedTextField(
                value = lastNameText,
                onValueChange = {
                    buttonEnabled = it.trim().isNotBlank() && firstNameText.trim().isNotBlank()
                    lastNameText = it.trim()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, end = 20.dp),
                textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                label = { Text(text = "") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) }),
                singleLine = true,
                shape = RoundedCornerShape(8.dp),
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    textColor = FieldTextColor,
                    backgroundColor = SurfaceColor,
                    focusedBorderColor = PrimaryColor,
                    unfocusedBorderColor = BorderGrayColor,
                    focusedLabelColor = PrimaryColor,
                    unfocusedLabelColor = LabelGrayColor,
                )
            )
            Spacer(
                modifier = Modifier
                    .height(32.dp)
            )
            // Mirrors the last-name field. For example, with last name "Sato" stored, entering "
            // " trims to blank and disables the button.
            OutlinedTextField(
                value = firstNameText,
                onValueChange = {
                    buttonEnabled = it.trim().isNotBlank() && lastNameText.trim().isNotBlank()
                    firstNameText = it.trim()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, end = 20.dp),
                textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                label = { Text(text = "") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) }),
                singleLine = true,
                shape = RoundedCornerShape(8.dp),
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    textColor = FieldTextColor,
                    backgroundColor = SurfaceColor,
                    focusedBorderColor = PrimaryColor,
                    unfocusedBorderColor = BorderGrayColor,
                    focusedLabelColor = PrimaryColor,
                    unfocusedLabelColor = LabelGrayColor,
                )
            )
            Spacer(
                modifier = Modifier
                    .height(32.dp)
            )
            // The grade field is read-only; its value is picked from the dropdown menu below
            OutlinedTextField(
                value = gradeText,
                onValueChange = { gradeText = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, end = 20.dp)
                    .onGloballyPositioned { coordinates ->
                        textFieldSize = coordinates.size.toSize()
                    }
                    .clickable { expanded = !expanded },
                readOnly = true,
                textStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                label = { Text(text = "") },
                trailingIcon = {
                    Icon(
                        painter = painterResource(id = icon),
                        contentDescription = null,
                        modifier = Modifier.clickable { expanded = !expanded }
                    )
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) }),
                shape = RoundedCornerShape(8.dp),
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    textColor = FieldTextColor,
                    backgroundColor = SurfaceColor,
                    focusedBorderColor = PrimaryColor,
                    unfocusedBorderColor = BorderGrayColor,
                    focusedLabelColor = PrimaryColor,
                    unfocusedLabelColor = LabelGrayColor,
                )
            )
            // The menu is sized to the grade field's measured pixel width, converted with the
            // current density. For example, 1080 px at density 3 gives 360.dp; before the first
            // layout it is 0.dp.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
                modifier = Modifier
                    .width(with(LocalDensity.current) { textFieldSize.width.toDp() })
            ) {
                // Adds one item per SchoolGrade constant, in declaration order. Picking an item
                // stores its display text rather than the constant and closes the menu; the screen
                // maps that text back with findOriginal.
                SchoolGrade.values().forEach { grade ->
                    DropdownMenuItem(onClick = {
                        gradeText = grade.text
                        expanded = false
                    }) {
                        Text(text = grade.text)
                    }
                }
            }
            Spacer(
                modifier = Modifier
                    .height(40.dp)
            )
            // The click reads the state values current at the moment of the press.
            PrirovexConvexButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                text = stringResource(R.string.school_form_submit),
                enabled = buttonEnabled,
                onClick = {
                    forSchoolButtonClick(lastNameText, firstNameText, gradeText)
                }
            )
        }
    }
}


/**
 * Its branches on dialog type, token and provider run directly in composition, not inside an
 * effect. They therefore run again on every recomposition in which the state still holds the same
 * values.
 */
@Composable
fun SchoolMoreInfoScreen(navController: NavHostController) {
    // If the context is not a LoginActivity, the composable returns before registering the back
    // handler or drawing the form, so the screen stays empty.
    val activity = LocalContext.current as? LoginActivity ?: return
    // Passing the activity as the owner returns the same LoginViewModel instance to any composable
    // that asks with that activity.
    val viewModel = hiltViewModel<LoginViewModel>(activity)
    val uiState = viewModel.getUiState()
    // System back pops the navigation stack, the same action as the top-bar arrow, instead of the
    // activity's default back handling.
    BackHandler(enabled = true) {
        navController.popBackStack()
    }
    with(viewModel) {
        // Only ERROR draws anything; SHOW and NO_SHOW leave the screen unchanged.
        when (uiState.dialogType) {
            VisibilityState.SHOW -> {}
            VisibilityState.ERROR -> {
                // Title and message both use the error_occurred string. Pressing OK calls
                // clearSchoolLogin.
                showOkDialog(
                    title = stringResource(R.string.error_occurred),
                    message = stringResource(R.string.error_occurred),
                    okButtonText = stringResource(R.string.ok),
                    okButtonClick = {
                        clearSchoolLogin()
                    }
                )
            }
            VisibilityState.NO_SHOW -> {}
        }
        // An empty token means no response yet, so nothing happens in that case.
        if (uiState.forSchoolSignRequestResponse.token.isNotEmpty()) {
            // The account is deleted when mail is linked and there is either no sign-in record or
            // the limit has been reached. For example, linked mail with a record and no limit
            // reached goes to setIdToken.
            if (isMailLinked() && (!hasSignInRecord() || isLimitReached())) {
                deleteAccount()
            } else {
                setIdToken(uiState.forSchoolSignRequestResponse.token)
            }
        }
        // A FOR_SCHOOL selection finishes and restarts the host activity; any other provider value
        // keeps this screen.
        when (uiState.selectedProviderType) {
            AuthProvider.FOR_SCHOOL -> {
                activity.finishAndRestart()
            }
            else -> {}
        }
    }
    // The lambda captures the uiState read in this composition for the class code, user id and
    // password. The grade's display text is mapped back through SchoolGrade.findOriginal before
    // the request.
    SchoolFormContent(
        forSchoolButtonClick = { lastName, firstName, grade ->
            viewModel.requestCustomTokenForSchool(
                uiState.forSchoolLoginUiData.classCode,
                uiState.forSchoolLoginUiData.userId,
                uiState.forSchoolLoginUiData.password,
                lastName,
                firstName,
                SchoolGrade.findOriginal(grade)
            )
        },
        navBackClick = {
            navController.popBackStack()
        },
    )
}
