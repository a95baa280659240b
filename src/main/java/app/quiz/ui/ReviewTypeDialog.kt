/*
 * Shows a proficiency picker, but only when uiState is visible and its current type is one of the
 * four remember levels. Each RememberLevel except BOOKMARKED is listed as a ProficiencyOption, and
 * the highlighted choice lives in remembered Compose state seeded from uiState. A tap goes to
 * makeOptionClickAction, which either just dismisses for the already highlighted level, or stores
 * the new level, reports a copy of uiState carrying it and then dismisses.
 */
package app.quiz.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.learning.result.ChangeProficiencyBottomSheetContentUiState
import app.model.RememberLevel
import androidx.compose.material.Divider
import app.ui.components.LoadingIndicator
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun showReviewTypeDialog(
    modifier: Modifier = Modifier,
    uiState: ChangeProficiencyBottomSheetContentUiState,
    onOptionSelected: (ChangeProficiencyBottomSheetContentUiState) -> Unit,
    onDismiss: () -> Unit
) {
    if (!uiState.isVisible) return
    // Starting types such as UNLEARN or OMAKASE produce no picker at all, even when visible.
    if (!isRememberType(uiState.proficiencyType)) return

    // remember has no key, so a later uiState with a different proficiencyType does not reset the
    // highlight while this stays composed.
    val selectedType = remember {
        mutableStateOf(uiState.proficiencyType)
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(AppFonts.localTheme.surface),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        LoadingIndicator()

        Spacer(modifier = Modifier.height(24.dp))

        // Only BOOKMARKED is filtered out, so UNLEARN and OMAKASE still appear as options.
        RememberLevel.entries.filter { it != RememberLevel.BOOKMARKED }.forEach { type ->
            val selected = selectedType.value == type
            // Each option's handler captures its own loop type, which is the value
            // makeOptionClickAction compares and stores.
            ProficiencyOption(
                proficiencyType = type,
                selected = selected,
                onOptionSelected = { clickedType ->
                    makeOptionClickAction(
                        selectedType,
                        type,
                        onDismiss,
                        onOptionSelected,
                        uiState,
                        clickedType
                    )
                })

            Divider(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .background(AppFonts.localTheme.divider)
            )
        }

        Spacer(modifier = Modifier.height(40.dp))
    }
}

@Composable
private fun isRememberType(type: RememberLevel): Boolean {
    // The when has no else branch, so it must name every RememberLevel entry to compile.
    return when (type) {
        RememberLevel.REMEMBER,
        RememberLevel.ALMOST_REMEMBER,
        RememberLevel.HALF_REMEMBER,
        RememberLevel.NOT_REMEMBER -> true
        RememberLevel.BOOKMARKED,
        RememberLevel.UNLEARN,
        RememberLevel.OMAKASE -> false
    }
}

private fun makeOptionClickAction(
    selectedType: MutableState<RememberLevel>,
    type: RememberLevel,
    onDismiss: () -> Unit,
    onOptionSelected: (ChangeProficiencyBottomSheetContentUiState) -> Unit,
    uiState: ChangeProficiencyBottomSheetContentUiState,
    clickedType: RememberLevel
) {
    // Re-tapping the highlighted level closes the picker without calling onOptionSelected.
    if (selectedType.value == type) {
        onDismiss()
        return
    }
    // With REMEMBER highlighted and NOT_REMEMBER tapped, the state becomes NOT_REMEMBER, the
    // caller gets uiState with proficiencyType NOT_REMEMBER, and the picker is dismissed.
    selectedType.value = type
    onOptionSelected(
        uiState.copy(
            proficiencyType = type
        )
    )
    onDismiss()
}
