/*
 * Sets the sheet's section to Sound first and then shows the sheet, so the sheet opens on the
 * sound section.
 */
package app.worddetail.ui

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState

class SettingDetailSixthEffect(
  private val sections: MutableState<WordDetailSection>,
  private val sheetState: ModalBottomSheetState
) {
    suspend operator fun invoke() {
        sections.value = WordDetailSection.Sound
        sheetState.show()
    }
}
