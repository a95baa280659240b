/*
 * Shows a debug screen that lists every learning-purpose genre as a button and reports taps back
 * to a view model. DebugRoute finds the hosting DebugActivity, gets its view model and passes the
 * view model's state and setter into DebugScreen. DebugScreen keeps no state of its own: the
 * theme, the highlighted button and the back arrow all come from its parameters.
 */
package link.mikan.mikanandroid.ui.debug

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import link.mikan.mikanandroid.compose.theme.AppFonts
import link.mikan.mikanandroid.compose.theme.AppTheme
import link.mikan.mikanandroid.compose.theme.darkColorPalette
import link.mikan.mikanandroid.compose.theme.lightColorPalette
import link.mikan.mikanandroid.data.model.Genre

@Composable
internal fun DebugRoute(onBack: () -> Unit = {}) {
    // If the composable is not hosted directly in a DebugActivity, the route returns early and
    // draws nothing.
    val activity = LocalContext.current as? DebugActivity ?: return
    // Scoping the view model to the activity rather than the navigation entry means every screen
    // in that activity that asks this way gets the same DebugViewModel instance.
    val viewModel: DebugViewModel = hiltViewModel(viewModelStoreOwner = activity)

    DebugScreen(
        uiState = viewModel.uiState,
        onBack = onBack,
        onPurposeSelected = { purpose -> viewModel.setLearningPurpose(purpose) },
        purposes = Genre.entries
    )
}

@Composable
internal fun DebugScreen(
    uiState: DebugUiState,
    onBack: (() -> Unit)? = null,
    onPurposeSelected: (Genre) -> Unit = {},
    purposes: List<Genre>
) {
    // The palette follows the flag in uiState rather than the system dark-mode setting.
    AppTheme(colors = if (uiState.isDarkMode) darkColorPalette() else lightColorPalette()) {
        Scaffold(
            modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
            topBar = {
                TopAppBar(
                    title = {
                        Text("Debug")
                    },
                    modifier = Modifier.fillMaxWidth(),
                    navigationIcon = if (onBack != null) {
                        {
                            IconButton(
                                onClick = onBack,
                                content = {
                                    Icon(
                                        painter = rememberVectorPainter(Icons.Rounded.ArrowBack),
                                        contentDescription = "Back"
                                    )
                                }
                            )
                        }
                    } else {
                        // Passing null instead of an empty lambda leaves the app bar with no
                        // navigation slot, so no back arrow appears when the caller gives no
                        // onBack.
                        null
                    },
                    backgroundColor = AppFonts.localTheme.surface,
                    elevation = 0.dp
                )
            },
            backgroundColor = AppFonts.localTheme.background,
            content = { _ ->
                Column(
                    modifier = Modifier
                        .padding(16.dp)
                ) {
                    // Exactly one button is highlighted when selectedLearningPurpose equals a
                    // listed genre; if it matches none, every button uses the default outlined
                    // colours.
                    purposes.forEach { purpose ->
                        val isSelected = uiState.selectedLearningPurpose == purpose
                        OutlinedButton(
                            onClick = { onPurposeSelected(purpose) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 4.dp),
                            colors = if (isSelected) {
                                // A highlighted button gets the primary colour as its background,
                                // so its label switches to onPrimary further down to stay
                                // readable.
                                ButtonDefaults.outlinedButtonColors(
                                    backgroundColor = AppFonts.localTheme.primary
                                )
                            } else {
                                ButtonDefaults.outlinedButtonColors()
                            }
                        ) {
                            Text(
                                text = purpose.text,
                                color = if (isSelected) {
                                    AppFonts.localTheme.onPrimary
                                } else {
                                    AppFonts.localTheme.onSurface
                                }
                            )
                        }
                    }
                }
            }
        )
    }
}
