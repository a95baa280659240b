/*
 * Draws the prepare sheet's first page as one padded column: a chapter heading, three rows of
 * choices and two buttons. The heading fills the prepare_chapter_title string with the chapter id
 * and title. Each choice row comes from the generic Choices helper. Choices lists every entry of
 * an enum, marks the entry equal to the current value and only reports taps to its callback. The
 * composable never changes the selection itself, so the caller must recompose it with the new
 * value before the mark moves. The settings text button forwards to openSettings, and the
 * full-width start button forwards to navigateToDetail.
 */
package app.worddetail.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.model.RememberLevel
import app.model.StudyFormat
import app.model.StudyMode
import app.model.StudyType
import app.study.input.SubscriptionStatus
import link.prirovex.mikanandroid.R

/**
 * The prepare sheet's first page (written from its caller, PrepareScreen): the chapter, the level, mode and format to
 * study with (the chosen one marked), the settings and the start button.
 */
object ProficiencySection {
    @Composable
    fun Content(
        id: Int, title: String, choiceTime: Int, cardTime: Int, pronounceVolume: Int, seVolume: Int, count: Int,
        studiedTime: Int, autoSetting: Boolean, showBrabeBex: Boolean, showDalsaRex: Boolean, showMetadataSettings: Boolean,
        autoShowMean: Boolean, subscription: SubscriptionStatus, audio: RememberLevel, mode: StudyMode, format: StudyFormat,
        types: List<StudyType>, mannerModeEnabled: Boolean, redSheetEnabled: Boolean, wordMetadataAutoSetting: Boolean,
        navigateToDetail: () -> Unit, modeChanged: (StudyMode) -> Unit, filterChanged: (RememberLevel) -> Unit,
        languageChanged: (StudyFormat) -> Unit, openSettings: () -> Unit, skip: () -> Unit,
    ) {
        Column(Modifier.fillMaxWidth().padding(20.dp)) {
            Text(stringResource(R.string.prepare_chapter_title, id, title), fontWeight = FontWeight.Bold)
            // The rows show in declaration order of entries, and each row's label lambda picks the
            // text shown, such as japaneseText for the levels.
            Choices(RememberLevel.entries, audio, filterChanged) { it.japaneseText }
            Choices(StudyMode.entries, mode, modeChanged) { it.modeName }
            Choices(StudyFormat.entries, format, languageChanged) { it.formatName }
            TextButton(onClick = openSettings) { Text(stringResource(R.string.prepare_word_setting_title)) }
            Button(onClick = navigateToDetail, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.prepare_start_learning)) }
        }
    }

    /**
     * The choice is stateless: a tap calls onSelect(value) and nothing else.
     */
    @Composable
    private fun <T> Choices(values: List<T>, selected: T, onSelect: (T) -> Unit, label: (T) -> String) {
        Row {
            values.forEach { value ->
                TextButton(onClick = { onSelect(value) }) {
                    // Selection is matched with ==, so only the entry equal to selected shows as
                    // "● label", for example "● Foo" when Foo is selected; if none matches, no row
                    // entry is marked.
                    Text(if (value == selected) "● ${label(value)}" else label(value))
                }
            }
        }
    }
}
