package ui.ixsanex.l7

import androidx.lifecycle.ViewModel
import app.ixsanex.log.ExerciseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import player.PlayerEvent

internal class PlaybackViewModel : ViewModel() {
    private class UpdateSelectedChoiceCoroutine(
        val viewModel: PlaybackViewModel,
        val question: L7QuestionUiState,
        val choice: L7QuestionUiState.ChoiceUiState,
    )

    private suspend fun PlaybackViewModel.UpdateSelectedChoiceCoroutine.invoke(scope: CoroutineScope) {
        /**
         * The first choice in the list is taken as the correct answer; the choice's own isCorrect
         * flag does not decide this branch.
         */
        val isCorrect = question.choices.first().choiceId == choice.choiceId

        if (isCorrect) {
            ExerciseAnalytics.logCorrectAnswer(
                workbookId = viewModel.bookId,
                chapterId = viewModel.chapterId,
                questionId = question.questionId,
                unitId = viewModel.uiState.l7Unit?.id ?: "",
                sessionId = viewModel.sessionId
            )
        } else {

            ExerciseAnalytics.logIncorrectAnswer(
                workbookId = viewModel.bookId,
                chapterId = viewModel.chapterId,
                questionId = question.questionId,
                unitId = viewModel.uiState.l7Unit?.id ?: "",
                choiceId = choice.choiceId,
                isCorrect = choice.isCorrect,
                sessionId = viewModel.sessionId
            )
        }
    }

    private class LoadInitialQuestionCoroutine(
        val viewModel: PlaybackViewModel
    )

    private suspend fun PlaybackViewModel.LoadInitialQuestionCoroutine.invoke(
        scope: CoroutineScope,
    ) {
        ExerciseAnalytics.logQuestionStart(
            workbookId = viewModel.bookId,
            chapterId = viewModel.chapterId,
            questionId = viewModel.uiState.l7Unit?.questions?.get(0)?.questionId ?: "",
            unitId = viewModel.uiState.l7Unit?.id ?: "",
            sessionId = viewModel.sessionId
        )
    }

    private class InitMediaPlayerCoroutine(
        val viewModel: PlaybackViewModel,
    )

    private suspend fun PlaybackViewModel.InitMediaPlayerCoroutine.invoke(scope: CoroutineScope) {
        /**
         * The initialized flag is set before the timer check, so startTimerIfNeeded sees the
         * player as ready.
         */
        viewModel.controlState = viewModel.controlState.copy(
            initialized = true
        )
        viewModel.startTimerIfNeeded()
    }

    private class InitMediaPlayerDelayCoroutine(
        val viewModel: PlaybackViewModel,
    )

    private suspend fun PlaybackViewModel.InitMediaPlayerDelayCoroutine.invoke(scope: CoroutineScope) {
        viewModel.audioPlayer.resume()
    }

    private class LoadNextQuestionUnitsCoroutine(
        val viewModel: PlaybackViewModel,
    )

    private suspend fun PlaybackViewModel.LoadNextQuestionUnitsCoroutine.invoke(scope: CoroutineScope) {
        /**
         * Fades the volume toward the value of the 1.0x speed option.
         */
        viewModel.audioPlayer.fadeVolume(SpeedOption.X1_0.value)
    }

    private class LoadNextQuestionInfoCoroutine(
        val viewModel: PlaybackViewModel,
    )

    /**
     * Logs the same start event as the initial load, again with the unit's first question.
     */
    private suspend fun PlaybackViewModel.LoadNextQuestionInfoCoroutine.invoke(scope: CoroutineScope) {
        ExerciseAnalytics.logQuestionStart(
            workbookId = viewModel.bookId,
            chapterId = viewModel.chapterId,
            questionId = viewModel.uiState.l7Unit?.questions?.get(0)?.questionId ?: "",
            unitId = viewModel.uiState.l7Unit?.id ?: "",
            sessionId = viewModel.sessionId
        )
    }

    private class LoadNextQuestionCallbackCoroutine(
        val callback: () -> Unit,
    )

    private suspend fun PlaybackViewModel.LoadNextQuestionCallbackCoroutine.invoke(scope: CoroutineScope) {
        /**
         * Waits 200 ms before running the callback; the wrong-question path waits 500 ms instead.
         */
        delay(200L)
        callback()
    }

    private class LoadWrongQuestionCallbackCoroutine(
        val callback: () -> Unit,
    )

    private suspend fun PlaybackViewModel.LoadWrongQuestionCallbackCoroutine.invoke(scope: CoroutineScope) {
        delay(500L)
        callback()
    }

    private class QuestionEventCollector(
        val viewModel: PlaybackViewModel
    )


    /**
     * Forwards every player event to the view model without filtering.
     */
    private suspend fun PlaybackViewModel.QuestionEventCollector.onEvent(event: PlayerEvent) {
        viewModel.handlePlayerEvent(event)
    }

    private class PlayOrPauseAudioCoroutine(
        val viewModel: PlaybackViewModel
    )

    private suspend fun PlaybackViewModel.PlayOrPauseAudioCoroutine.invoke(scope: CoroutineScope) {
        /**
         * Play and pause use separate wrappers, each logging one event with the unit's first
         * question id.
         */
        ExerciseAnalytics.logPlayAudio(
            workbookId = viewModel.bookId,
            chapterId = viewModel.chapterId,
            questionId = viewModel.uiState.l7Unit?.questions?.get(0)?.questionId ?: "",
            unitId = viewModel.uiState.l7Unit?.id ?: "",
            sessionId = viewModel.sessionId
        )
    }

    private class PlayOrPauseAudioLogCoroutine(
        val viewModel: PlaybackViewModel
    )

    private suspend fun PlaybackViewModel.PlayOrPauseAudioLogCoroutine.invoke(scope: CoroutineScope) {
        ExerciseAnalytics.logPauseAudio(
            workbookId = viewModel.bookId,
            chapterId = viewModel.chapterId,
            questionId = viewModel.uiState.l7Unit?.questions?.get(0)?.questionId ?: "",
            unitId = viewModel.uiState.l7Unit?.id ?: "",
            sessionId = viewModel.sessionId
        )
    }
}
