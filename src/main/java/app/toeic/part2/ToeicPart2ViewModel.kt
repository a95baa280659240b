package app.toeic.part2

import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import player.PlayerEvent

class ToeicPart2ViewModel {

    // Waits before switching to the main thread to open the explanation
    private suspend fun openExplainCoroutine(callback: () -> Unit) {
        delay(500L)
        withContext(Dispatchers.Main) {
            callback()
        }
    }

    /**
     * Unlike the explanation opener, this callback stays on the caller's dispatcher after the
     * wait.
     */
    private suspend fun delayedLoadUnitsCoroutine(callback: () -> Unit) {
        delay(200L)
        callback()
    }

    /**
     * Same as the unit load but with a longer 500 ms wait, matching the explanation delay.
     */
    private suspend fun delayedLoadWrongUnitsCoroutine(callback: () -> Unit) {
        delay(500L)
        callback()
    }

    private fun updateShowSheetSettingCoroutine() {
        ExerciseAnalytics.logExamSettingsImpression(
            chapterId = chapterId,
        )
    }

    private fun initRecordCoroutine() {
        // Only the first question of the unit is reported. A missing unit or question list falls
        // back to an empty string.
        ExerciseAnalytics.logQuestionImpression(
            bookId = bookId,
            chapterId = chapterId,
            questionId = pageState.currentUnit?.questions?.get(0)?.questionId ?: "",
            questionSetId = pageState.currentUnit?.id ?: "",
            sessionId = sessionId,
        )
    }

    private fun playOrPauseRecordCoroutine() {
        ExerciseAnalytics.logPauseQuestionAudio(
            bookId = bookId,
            chapterId = chapterId,
            questionId = pageState.currentUnit?.questions?.get(0)?.questionId ?: "",
            questionSetId = pageState.currentUnit?.id ?: "",
            sessionId = sessionId,
        )
    }

    private fun pauseRecordCoroutine() {
        ExerciseAnalytics.logStartQuestionAudio(
            bookId = bookId,
            chapterId = chapterId,
            questionId = pageState.currentUnit?.questions?.get(0)?.questionId ?: "",
            questionSetId = pageState.currentUnit?.id ?: "",
            sessionId = sessionId,
        )
    }

    private fun postDalvaZaCoroutine(choiceResult: AnswerResult, callback: () -> Unit) {
        // The callback runs only when no explanation will appear for this answer: either the mode
        // is NOT_SHOW, or the mode is ONLY_MISTAKE and the answer was correct. It also must not
        // already be on screen. In every other case nothing happens here.
        if ((
                pageState.explanationDisplayMode == ExplanationDisplayMode.NOT_SHOW || (
                    choiceResult == AnswerResult.CORRECT &&
                        pageState.explanationDisplayMode == ExplanationDisplayMode.ONLY_MISTAKE
                    )
                ) && !pageState.isExplanationShown
        ) {
            callback()
        }
    }

    private fun updateSelectedChoiceCoroutine(
        question: ToeicPart2QuestionUiState,
        selectedChoice: ToeicPart2QuestionUiState.Choice,
    ) {
        // Picking the first choice counts as a skip, so neither its choice id nor its correctness
        // is logged.
        if (question.choices.first().id == selectedChoice.id) {
            ExerciseAnalytics.logSkipQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = question.questionId,
                questionSetId = pageState.currentUnit?.id ?: "",
                sessionId = sessionId,
            )
        } else {
            ExerciseAnalytics.logAnswerQuestionClick(
                bookId = bookId,
                chapterId = chapterId,
                questionId = question.questionId,
                questionSetId = pageState.currentUnit?.id ?: "",
                choiceId = selectedChoice.id,
                isCorrect = selectedChoice.isCorrect,
                sessionId = sessionId,
            )
        }
    }

    private inner class QuestionUnitCollector : FlowCollector<PlayerEvent> {

        /**
         * Each player event is handled in turn, and collection suspends until handlePlayerEvent
         * returns.
         */
        override suspend fun emit(value: PlayerEvent) {
            handlePlayerEvent(value)
        }
    }
}
