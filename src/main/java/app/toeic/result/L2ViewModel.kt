package app.toeic.result

import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import player.PlayerEvent

class L2ViewModel {

    private suspend fun delayedCallback(callback: () -> Unit) {
        delay(200)
        callback()
    }

    private fun choiceUpdate(
        question: L2QuestionUiState,
        choice: L2QuestionUiState.Choice,
        viewModel: L2ViewModel,
    ) {
        // The first choice in the list counts as a skip, so picking it logs a skip instead of an
        // answer, whatever its correctness.
        if (question.choices.first().id == choice.id) {
            ExerciseAnalytics.instance.logSkipQuestion(
                bookId = readBookId(viewModel),
                chapterId = readChapterId(viewModel),
                questionId = question.questionId,
                questionUnitId = viewModel.uiState.questionUnit?.id ?: "",
                sessionId = viewModel.sessionId,
            )
        } else {
            ExerciseAnalytics.instance.logAnswerQuestionClick(
                bookId = readBookId(viewModel),
                chapterId = readChapterId(viewModel),
                questionId = question.questionId,
                questionUnitId = viewModel.uiState.questionUnit?.id ?: "",
                choiceId = choice.id,

                isCollect = choice.isCorrect,
                sessionId = viewModel.sessionId,
            )
        }
    }

    /**
     * Logs against the first question of the unit. Fields fall back to empty strings while no unit
     * is loaded, but a loaded unit with an empty question list makes get(0) throw.
     */
    private fun recordQuestionImpression(
        viewModel: L2ViewModel,
    ) {
        ExerciseAnalytics.instance.logQuestionImpression(
            bookId = readBookId(viewModel),
            chapterId = readChapterId(viewModel),
            questionId = viewModel.uiState.questionUnit?.questions?.get(0)?.questionId ?: "",
            questionUnitId = viewModel.uiState.questionUnit?.id ?: "",
            sessionId = viewModel.sessionId,
        )
    }

    private suspend fun loadUnitsDelay(callback: () -> Unit) {
        delay(200)
        callback()
    }

    private suspend fun wrongUnitsDelay(callback: () -> Unit) {
        delay(500)
        callback();
    }

    /**
     * Unlike the other delays, this one switches to the main dispatcher after waiting, so the
     * callback can touch UI state whatever dispatcher called it.
     */
    private suspend fun explainDelay(callback: () -> Unit) {
        delay(500)
        withContext(Dispatchers.Main) {
            callback()
        }
    }

    private fun audioPlayRecorder(viewModel: L2ViewModel) {
        ExerciseAnalytics.instance.logPauseQuestionAudio(
            bookId = readBookId(viewModel),
            chapterId = readChapterId(viewModel),
            questionId = viewModel.uiState.questionUnit?.questions?.get(0)?.questionId ?: "",
            questionUnitId = viewModel.uiState.questionUnit?.id ?: "",
            sessionId = viewModel.sessionId,
        )
    }

    private fun audioPauseRecorder(viewModel: L2ViewModel) {
        ExerciseAnalytics.instance.logStartQuestionAudio(
            bookId = readBookId(viewModel),
            chapterId = readChapterId(viewModel),
            questionId = viewModel.uiState.questionUnit?.questions?.get(0)?.questionId ?: "",
            questionUnitId = viewModel.uiState.questionUnit?.id ?: "",
            sessionId = viewModel.sessionId,
        )
    }


    /**
     * The callback runs only in the no-explanation cases. Otherwise nothing is called here, so the
     * caller has to continue through another path.
     */
    private fun dalvaZaPoster(
        viewModel: L2ViewModel,
        result: AnswerResult,
        callback: () -> Unit,
    ) {
        // Continue right away when no explanation will be shown for this answer
        if ((viewModel.uiState.explanationDisplayMode == ExplanationDisplayMode.NOT_SHOW
                    || (result == AnswerResult.CORRECT && viewModel.uiState.explanationDisplayMode == ExplanationDisplayMode.ONLY_MISTAKE))
            && !viewModel.uiState.isExplanationShown
        ) {
            callback()
        }
    }

    /**
     * Forwards every player event unfiltered and in arrival order to the view model.
     */
    private class StateCollector(private val viewModel: L2ViewModel) : FlowCollector<PlayerEvent> {
        override suspend fun emit(value: PlayerEvent) {
            viewModel.dispatchPlayerEvent(value)
        }
    }

}
