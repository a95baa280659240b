package app.practice

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ixsanex.log.ExplanationDisplayMode
import app.model.RememberLevel
import link.mikan.mikanandroid.R

/**
 * The practice sheet's content (app.practice.PrepareForPracticeBottomSheetDialogFragment), held by no file under the
 * name its caller uses and written from that call: the chosen chapter's number and name, its question count and the
 * start button. The settings the caller hands in are shown by no page here; its setters stay with the caller.
 */
object PracticeNavigation {
    @Composable
    fun PracticeNavGraph(
        chapterIndex: Int,
        name: String,
        questionCount: Int,
        practiceCount: Int,
        maxPracticeCount: Int,
        isTodayLearned: Boolean,
        rememberLevel: RememberLevel,
        practiceSettingDetailUiState: PracticeSettingDetailUiState,
        isAlreadyLearnedBook: Boolean,
        setAutoPlayEnabled: (Boolean) -> Unit,
        setEffectVolume: (Float) -> Unit,
        setVoiceVolume: (Float) -> Unit,
        onStart: () -> Unit,
        setProficiency: (RememberLevel) -> Unit,
        setAutoShowDescription: (ExplanationDisplayMode) -> Unit,
        setExpandedState: (Boolean) -> Unit,
    ) {
        Column(
            Modifier.fillMaxWidth().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(stringResource(R.string.practice_chapter_title, chapterIndex, name))
            Text(stringResource(R.string.practice_question_count, questionCount))
            Button(onClick = onStart) { Text(stringResource(R.string.practice_start)) }
        }
    }
}
