/*
 * After waiting delayMs, emits one save request with the view model's answer records on its answer
 * event stream, timed from viewModel.begin to the current zoned time.
 */
package link.prirovex.mikanandroid.ui.four_choices

import app.study.input.WordStudyType
import app.study2.SaveWordFourChoiceDalvaZaInputs
import java.time.LocalDateTime
import java.time.ZoneId

internal suspend fun goNextWithCheckDelayed(delayMs: Long, viewModel: FourChoicesViewModel) {
    kotlinx.coroutines.delay(delayMs)
    // Only the two exact mode strings map to the Japanese/English types; any other value,
    // including an unexpected one, is saved as listening four-choice.
    viewModel.mutableAnswerEvents.emit(
        SaveWordFourChoiceDalvaZaInputs(
            startDate = viewModel.begin,
            endDate = LocalDateTime.now().atZone(ZoneId.systemDefault()),
            studyType = when (viewModel.studyMode) {
                "JapaneseToEnglish" -> WordStudyType.FOUR_CHOICES_JA_TO_EN
                "EnglishToJapanese" -> WordStudyType.FOUR_CHOICES_EN_TO_JA
                else -> WordStudyType.LISTENING_FOUR_CHOICES
            },
            results = viewModel.answerRecords,
        )
    )
}
