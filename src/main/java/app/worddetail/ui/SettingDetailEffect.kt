/*
 * Hides the modal bottom sheet, suspending until the hide call returns.
 */
package app.worddetail.ui

import androidx.compose.material.ModalBottomSheetState

class SettingDetailEffect(private val sheetState: ModalBottomSheetState) {
    suspend operator fun invoke() = sheetState.hide()
}
