/*
 * Builds a debug settings screen in Jetpack Compose. `DebugScreen` gets a view model scoped to the
 * hosting activity and ties it to the screen's lifecycle. It hands every user action either to
 * that view model or to caller callbacks. `DebugScreenWithUiState` draws a scrolling list of
 * switch and button rows from a `DebugUiState`. It also keeps the dialog visibility and a local
 * dark theme toggle, applies a palette through `AppThemeProvider`, and turns picker selections
 * into epoch milliseconds before passing them up. `ChangeStatusBarColor` and the two
 * `LazyListScope` helpers read colors from that palette, so they must run inside the provider.
 */
package link.prirovex.mikanandroid.ui.debug

import android.os.Build
import android.view.WindowInsetsController
import androidx.activity.ComponentActivity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import api.ApiVendorType
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.AppThemeProvider
import link.prirovex.mikanandroid.compose.theme.darkAppColors
import link.prirovex.mikanandroid.compose.theme.isAppInDarkTheme
import link.prirovex.mikanandroid.compose.theme.lightAppColors
import model.FeatureFlag
import model.SubscriptionVendorType
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.util.Calendar

/**
 * Entry point: wires the view model to the screen and maps each UI event to a view-model call or
 * to one of the four caller callbacks.
 */
@Composable
fun DebugScreen(
    onNavigateBack: () -> Unit = { },
    onSubscribe: () -> Unit = { },
    onDeleteAccountButtonClicked: () -> Unit = { },
    onResetSubscriptionClicked: () -> Unit = { },
) {
    // If the context is not a DebugActivity, for example in a preview or under another host, the
    // cast yields null and nothing is drawn.
    val activity = LocalContext.current as? DebugActivity ?: return
    // Passing the activity as the owner ties the view model to the activity, so any other
    // hiltViewModel(activity) call in that activity gets the same instance.
    val viewModel: DebugViewModel = hiltViewModel(activity)
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on Unit, initialize runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.initialize()
    }
    // The observer is added for as long as this composable stays in composition; onDispose removes
    // it, so the lifecycle stops holding the view model once the screen leaves. Keying on
    // lifecycle moves the registration if the owner changes.
    DisposableEffect(lifecycle) {
        lifecycle.addObserver(viewModel)
        onDispose {
            lifecycle.removeObserver(viewModel)
        }
    }

    // The two login actions also pass the activity; navigation, subscribe, delete account and
    // reset subscription go straight to the caller's callbacks.
    DebugScreenWithUiState(
        uiState = viewModel.uiState,
        onNavigateBack = onNavigateBack,
        onChangeSubscriptionClicked = { selectedValue -> viewModel.changeSubscriptionVendorType(selectedValue) },
        onChangeApiVendorTypeClicked = { selectedValue -> viewModel.changeApiVendorType(selectedValue) },
        onLoginWithEmailButtonClicked = { viewModel.loginWithEmail(activity) },
        onLoginWithGoogleButtonClicked = { viewModel.loginWithGoogle(activity) },
        onSubscribe = onSubscribe,
        onDeleteAccountButtonClicked = onDeleteAccountButtonClicked,
        onHideTeachingTextToggled = { viewModel.setHideTeachingText(it) },
        onResetSubscriptionClicked = onResetSubscriptionClicked,
        onResetButtonClicked = { viewModel.reset() },
        onHideNoticeSwitched = { viewModel.setHideNotice(it) },
        onDarkModeToggled = { viewModel.setDarkMode(it) },
        onLogoutButtonClicked = { viewModel.logout() },
        onCheckVendorChanged = { viewModel.setCheckVendor(it) },
        onCheckedChangeFeatureFlag = { featureFlag, checked -> viewModel.setFeatureFlag(featureFlag, checked) },
        onCheckAuthChanged = { viewModel.setCheckAuth(it) },
        onCheckSubscriptionChanged = { viewModel.setCheckSubscription(it) },
        onDateSelected = { viewModel.setDate(it) },
        onTimeSelected = { viewModel.setTime(it) },
    )
}

/**
 * The opt-in is required because the date and time picker states come from experimental Material3
 * APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DebugScreenWithUiState(
    uiState: DebugUiState,
    onNavigateBack: () -> Unit = { },
    onChangeSubscriptionClicked: (SubscriptionVendorType) -> Unit = { },
    onChangeApiVendorTypeClicked: (ApiVendorType) -> Unit = { },
    onLoginWithEmailButtonClicked: () -> Unit = { },
    onLoginWithGoogleButtonClicked: () -> Unit = { },
    onSubscribe: () -> Unit = { },
    onDeleteAccountButtonClicked: () -> Unit = { },
    onHideTeachingTextToggled: (Boolean) -> Unit = { },
    onResetSubscriptionClicked: () -> Unit = { },
    onResetButtonClicked: () -> Unit = { },
    onHideNoticeSwitched: (Boolean) -> Unit = { },
    onDarkModeToggled: (Boolean) -> Unit = { },
    onLogoutButtonClicked: () -> Unit = { },
    onCheckVendorChanged: (Boolean) -> Unit = { },
    onCheckedChangeFeatureFlag: (FeatureFlag, Boolean) -> Unit,
    onCheckAuthChanged: (Boolean) -> Unit = { },
    onCheckSubscriptionChanged: (Boolean) -> Unit = { },
    onDateSelected: (Long) -> Unit = { },
    onTimeSelected: (Long) -> Unit = { },
) {
    // These flags use remember, so they survive recomposition but reset to closed when the
    // activity is recreated.
    var isShowDatePicker by remember { mutableStateOf(false) }
    var isShowTimePicker by remember { mutableStateOf(false) }

    val context = LocalContext.current
    val systemInDarkTheme = isSystemInDarkTheme()
    val appInDarkTheme = isAppInDarkTheme()
    // Seeded from isAppInDarkTheme only on first composition; with no remember key, later changes
    // to the app setting do not reach this local toggle.
    var isDarkTheme by remember { mutableStateOf(appInDarkTheme) }
    // Dark colors need both toggles; for example, isDarkTheme true with isDarkMode false still
    // selects lightAppColors.
    val useDarkColors = isDarkTheme && uiState.isDarkMode
    val colors = when (useDarkColors) {
        true -> darkAppColors
        false -> lightAppColors
    }

    // DatePickerの状態を管理
    val datePickerState = rememberDatePickerState(
        initialSelectedDateMillis = Instant.now().toEpochMilli()
    )
    // A new Calendar is read on every recomposition, but the picker state takes its initial values
    // only once; opening at 14:05 starts the picker at hour 14, minute 5.
    val calendar = Calendar.getInstance()
    val timePickerState = rememberTimePickerState(
        initialHour = calendar[Calendar.HOUR_OF_DAY],
        initialMinute = calendar[Calendar.MINUTE],
        is24Hour = true,
    )

    // Everything below, including the status bar helper and the row helpers, reads AppTheme.colors
    // from the palette chosen above.
    AppThemeProvider(colors = colors) {
        ChangeStatusBarColor(useDarkColors)
        val backgroundColor = AppTheme.colors.main
        // The system bar insets keep the top bar and the list out from under the status and
        // navigation bars.
        Scaffold(
            modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
            topBar = {
                TopAppBar(
                    title = { Text(text = "Debug") },
                    navigationIcon = {
                        IconButton(onClick = onNavigateBack) {
                            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                        }
                    },
                    actions = {
                        TextButton(onClick = onResetButtonClicked) {
                            Text(text = "Reset")
                        }
                    },
                )
            },
            backgroundColor = backgroundColor,
        ) { paddingValues ->
            LazyColumn(modifier = Modifier.padding(paddingValues)) {
                // This switch changes only the local isDarkTheme and never reaches the view model;
                // its description shows the system setting for comparison.
                switchItem(
                    title = { "Dark theme" },
                    description = if (systemInDarkTheme) "System: dark" else "System: light",
                    checked = isDarkTheme,
                    onCheckedChange = { isDarkTheme = it },
                )
                switchItem(
                    title = { "Dark mode" },
                    checked = uiState.isDarkMode,
                    onCheckedChange = onDarkModeToggled,
                )
                switchItem(
                    title = { "Hide teaching text" },
                    checked = uiState.isHideTeachingText,
                    onCheckedChange = onHideTeachingTextToggled,
                )
                switchItem(
                    title = { "Hide notice" },
                    checked = uiState.isHideNotice,
                    onCheckedChange = onHideNoticeSwitched,
                )
                switchItem(
                    title = { "Check vendor" },
                    checked = uiState.checkVendor,
                    onCheckedChange = onCheckVendorChanged,
                )
                switchItem(
                    title = { "Check auth" },
                    checked = uiState.checkAuth,
                    onCheckedChange = onCheckAuthChanged,
                )
                switchItem(
                    title = { "Check subscription" },
                    checked = uiState.checkSubscription,
                    onCheckedChange = onCheckSubscriptionChanged,
                )
                // Adds one switch per entry of featureFlags, in that collection's order, with each
                // entry split into the flag and its enabled state.
                uiState.featureFlags.forEach { (featureFlag, isEnabled) ->
                    switchItem(
                        title = { featureFlag.name },
                        checked = isEnabled,
                        onCheckedChange = { onCheckedChangeFeatureFlag(featureFlag, it) },
                    )
                }
                // These rows act like a radio group: only the row equal to the current vendor is
                // checked. Toggling any row, on or off, sends that row's type and ignores the
                // switch's new value, so switching off the selected row selects it again.
                SubscriptionVendorType.values().forEach { vendorType ->
                    switchItem(
                        title = { vendorType.name },
                        checked = uiState.subscriptionVendorType == vendorType,
                        onCheckedChange = { onChangeSubscriptionClicked(vendorType) },
                    )
                }
                // Same radio-group behaviour for the API vendor, driven by uiState.apiVendorType.
                ApiVendorType.values().forEach { vendorType ->
                    switchItem(
                        title = { vendorType.name },
                        checked = uiState.apiVendorType == vendorType,
                        onCheckedChange = { onChangeApiVendorTypeClicked(vendorType) },
                    )
                }
                // The button label shows the view model's current date text; clicking only opens
                // the date dialog.
                buttonItem(
                    title = "Date",
                    buttonText = uiState.currentDate,
                    onClick = { isShowDatePicker = true },
                )
                // Works like the date row, but opens the time dialog and shows
                // uiState.currentTime.
                buttonItem(
                    title = "Time",
                    buttonText = uiState.currentTime,
                    onClick = { isShowTimePicker = true },
                )
                buttonItem(
                    title = "Login with email",
                    buttonText = "Login",
                    onClick = onLoginWithEmailButtonClicked,
                )
                buttonItem(
                    title = "Login with Google",
                    buttonText = "Login",
                    onClick = onLoginWithGoogleButtonClicked,
                )
                buttonItem(
                    title = "Logout",
                    buttonText = "Logout",
                    onClick = onLogoutButtonClicked,
                )
                buttonItem(
                    title = "Subscribe",
                    buttonText = "Open",
                    onClick = onSubscribe,
                )
                buttonItem(
                    title = "Reset subscription",
                    buttonText = "Open",
                    onClick = onResetSubscriptionClicked,
                )
                buttonItem(
                    title = "Delete account",
                    buttonText = "Open",
                    onClick = onDeleteAccountButtonClicked,
                )
                // Display-only row that shows the installed package name; its click does nothing.
                buttonItem(
                    title = "Package",
                    buttonText = context.packageName,
                    onClick = { },
                )
            }
        }
        // Drawn after the Scaffold and still inside the provider, so the dialog uses the same
        // palette; the second and fourth lambdas only close it.
        if (isShowDatePicker) {
            DebugDatePickerDialog(
                datePickerState,
                { isShowDatePicker = false },
                {
                    // Commits the currently selected date before reading it back
                    datePickerState.selectedDateMillis = datePickerState.selectedDateMillis
                    // The dialog closes even when no date is selected; in that case
                    // selectedDateMillis is null and onDateSelected is not called.
                    isShowDatePicker = false
                    // The picker's millis value is passed on unchanged, with no time zone
                    // conversion.
                    datePickerState.selectedDateMillis?.let { onDateSelected(it) }
                },
                { isShowDatePicker = false },
            )
        }
        if (isShowTimePicker) {
            DebugTimePickerDialog(
                timePickerState,
                { isShowTimePicker = false },
                {
                    // Joins today's local date with the chosen hour and minute; choosing 09:30
                    // gives today at 09:30.
                    val time = LocalDateTime.of(
                        LocalDate.now(),
                        LocalTime.of(timePickerState.hour, timePickerState.minute)
                    )
                    isShowTimePicker = false
                    // Converting through the system default zone makes the result depend on the
                    // device's time zone, while the date path above does not.
                    onTimeSelected(time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
                },
                { isShowTimePicker = false },
            )
        }
    }
}

/**
 * Paints the status bar with the palette's main color and, on API 30 and above, switches the icon
 * contrast to match the theme.
 */
@Composable
private fun ChangeStatusBarColor(isDarkTheme: Boolean) {
    val newColor = AppTheme.colors.main
    val activity = LocalContext.current as? ComponentActivity

    // Reruns only when isDarkTheme changes; newColor is taken at that moment, which works because
    // the palette here changes only with that flag.
    LaunchedEffect(isDarkTheme) {
        // Nothing happens when the host is not a ComponentActivity.
        val window = activity?.window ?: return@LaunchedEffect
        window.statusBarColor = newColor.toArgb()
        // Below API 30 only the bar color changes and the icon appearance stays as it was; a null
        // insetsController also skips that step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.let { insetsController ->
                // Dark theme uses light status bar icons, light theme dark ones
                if (isDarkTheme) {
                    // The second argument is the mask, so passing 0 as the value clears only the
                    // light-status-bar bit.
                    insetsController.setSystemBarsAppearance(
                        0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                } else {
                    insetsController.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                }
            }
        }
    }
}

/**
 * Overload that wraps plain strings in lambdas so both forms share one layout.
 */
private fun LazyListScope.buttonItem(
    title: String,
    buttonText: String,
    onClick: () -> Unit,
) {
    buttonItem(
        title = { title },
        buttonText = { buttonText },
        onClick = onClick,
    )
}

/**
 * Each call adds one unkeyed lazy item, so items are tracked by position; the text lambdas are
 * evaluated inside the item's composition.
 */
private fun LazyListScope.buttonItem(
    title: @Composable () -> String,
    buttonText: @Composable () -> String,
    onClick: () -> Unit,
) {
    item {
        Text(
            text = title(),
            color = AppTheme.colors.primaryText,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        TextButton(
            onClick = onClick,
            colors = AppTheme.textButtonColors,
        ) {
            Text(text = buttonText())
        }
        Divider()
    }
}

/**
 * Adds one row with a title, an optional description and a trailing switch; an empty description,
 * the default, hides the second line.
 */
private fun LazyListScope.switchItem(
    title: @Composable () -> String,
    description: String = "",
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    item {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1 gives the text column all the width the switch does not use, so a long
            // title wraps instead of pushing the switch off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title(),
                    color = AppTheme.colors.primaryText,
                    fontWeight = FontWeight.Bold,
                )
                if (description.isNotEmpty()) {
                    Text(
                        text = description,
                        modifier = Modifier.padding(vertical = 4.dp),
                        color = AppTheme.colors.secondaryText,
                        fontSize = 12.sp,
                    )
                }
            }
            // The switch is controlled: it shows only the checked value passed in and changes only
            // after the caller's state changes.
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                colors = AppTheme.switchColors,
            )
        }
        Divider()
    }
}
