/*
 * Renders a coupon code entry screen from a CouponCodeInputState and sends every user action back
 * through callbacks, keeping no screen data of its own beyond remembered focus helpers.
 * CouponCodeRoute wires system back, may show a MessageDialog depending on the current event, and
 * then hands layout to CouponCodeScaffold. The scaffold draws a top bar, a single-line field whose
 * text is trimmed before it reaches onValueChange, an error row for Error events, and a bottom
 * button that is enabled only while the input is non-empty. State flows in from the caller and
 * changes flow out, so the screen only updates when the caller supplies a new state.
 */
package app.coupon

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.button.PrirovexConvexButton as MikanConvexButton
import coupon.input.CouponCodeInputMessage
import coupon.input.CouponCodeInputState
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * Every parameter has a default, and each default callback does nothing, so the route can be
 * composed with no arguments at all.
 */
@Composable
internal fun CouponCodeRoute(
    uiState: CouponCodeInputState = CouponCodeInputState(),
    onBack: () -> Unit = {},
    onClear: () -> Unit = {},
    onRetry: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onValueChange: (String) -> Unit = {},
) {
    // While this is composed, the system back gesture goes to the same onBack as the toolbar
    // arrow.
    BackHandler(onBack = { onBack() })

    val eventState = uiState.couponCodeEvent
    // The dialog appears whenever the event is None. Its positive button calls onRetry and its
    // dismiss button calls onDismiss. onDismissRequest gets an empty lambda, so a dismiss request
    // from outside triggers no callback. The title comes from applyCouponData and falls back when
    // that is null.
    if (eventState is CouponCodeInputMessage.None) {
        MessageDialog(
            message = uiState.applyCouponData?.title ?: "",
            positiveButtonClick = onRetry,
            dismissButtonClick = onDismiss,
            onDismissRequest = {},
        )
    }

    // 全体コンテンツ
    CouponCodeScaffold(
        uiState = uiState,
        onClear = onClear,
        onValueChange = onValueChange,
        onBack = onBack,
    )
}

/**
 * This composable is stateless apart from remembered focus objects and recomposes whenever the
 * uiState it receives changes.
 */
@Composable
fun CouponCodeScaffold(
    uiState: CouponCodeInputState,
    onClear: () -> Unit = {},
    onValueChange: (String) -> Unit = {},
    onBack: () -> Unit = {},
) {

    // systemBarsPadding keeps the top bar and content clear of the status and navigation bars.
    androidx.compose.material.Scaffold(modifier = Modifier.fillMaxSize().systemBarsPadding(), topBar = {
        androidx.compose.material.TopAppBar(modifier = Modifier.fillMaxWidth(), backgroundColor = AppTheme.colors.surface) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) {
                    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                }

                Text(
                    text = stringResource(id = ResourceIds.couponCodeTitle),
                    color = AppTheme.colors.textPrimary,
                    fontSize = 20.sp,
                )
            }
        }
    }, backgroundColor = AppTheme.colors.background, content = { _ ->
        Box(modifier = Modifier.fillMaxSize()) {

            // 入力が空でないときだけボタンを有効にする
            val isFocused by remember(uiState.inputCouponCode) { mutableStateOf(uiState.inputCouponCode.isNotEmpty()) }
            val focusRequester = remember { FocusRequester() }
            // The focus manager is shared by the keyboard Done action and the submit button; both
            // clear focus.
            val focusManager = LocalFocusManager.current
            // This flag is recomputed on each recomposition from the event type. It switches the
            // field background, the focused indicator colour and the error row below.
            val showError = uiState.couponCodeEvent is CouponCodeInputMessage.Error

            Column(modifier = Modifier
                .padding(start = 20.dp, top = 40.dp, end = 20.dp)
                .align(Alignment.TopCenter)) {

                // The field is controlled, so it shows only what the caller writes back into
                // inputCouponCode. Edits are trimmed first, so typing " AB12 " sends "AB12", and a
                // space typed at either end disappears at once.
                TextField(
                    value = uiState.inputCouponCode,
                    onValueChange = { onValueChange(it.trim()) },
                    modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
                    enabled = true,
                    placeholder = { Text(text = "") },
                    keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = {
                        focusManager.clearFocus()
                    }),
                    singleLine = true,
                    shape = RoundedCornerShape(8.dp),
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = AppTheme.colors.textPrimary,
                        backgroundColor = if (showError) AppTheme.colors.errorBackground else AppTheme.colors.inputBackground,
                        cursorColor = AppTheme.colors.primary,
                        focusedIndicatorColor = if (showError) AppTheme.colors.error else AppTheme.colors.primary,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent,
                    ),
                )

                // The cast inside this block depends on the same is-check that set showError.
                if (showError) {
                    Spacer(modifier = Modifier.size(8.dp))
                    Row {
                        Image(painter = painterResource(id = DrawableIds.errorIcon), contentDescription = null)
                        Spacer(modifier = Modifier.size(4.dp))
                        Text(
                            text = (uiState.couponCodeEvent as CouponCodeInputMessage.Error).message,
                            color = AppTheme.colors.textPrimary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }

            // enabled follows isFocused, which is re-remembered whenever inputCouponCode changes.
            // For example, "" gives false and "A" gives true. On click, onClear runs first and
            // focus is then cleared; onValueChange is not called from here.
            MikanConvexButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 8.dp, vertical = 12.dp),
                text = stringResource(id = ResourceIds.couponCodeSubmit),
                enabled = isFocused,
                onClick = {
                    onClear()
                    focusManager.clearFocus()
                },
            )

        }
    })

}
