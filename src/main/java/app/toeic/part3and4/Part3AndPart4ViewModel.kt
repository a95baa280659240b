package app.toeic.part3and4

import app.ixsanex.log.ExerciseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import player.PlayerEvent
import kotlin.time.Duration

class Part3AndPart4ViewModel {
    /**
     * Every event collected from the player flow is passed to dispatchPlayerEvent, in the order it
     * arrives.
     */
    inner class ResultCollector : FlowCollector<PlayerEvent> {
        override suspend fun emit(value: PlayerEvent) {
            dispatchPlayerEvent(value = value)
        }
    }

    private suspend fun initializeMediaPlayerCoroutine(beginTime: Duration) {
        // 経過時間まで待つ
        delay(beginTime.inWholeMilliseconds)
        // 再生準備完了
        audioState = audioState.copy(initialized = true)

        prepareMediaPlayer()

        // resume() runs on the main dispatcher, after the initialized flag is set and
        // prepareMediaPlayer() has run. The delay before it is in whole milliseconds, so a begin
        // time of 1.9 ms waits 1 ms.
        withContext(Dispatchers.Main) {
            playbackUseCase.resume()
        }
    }

    private suspend fun loadNextQuestionUnitsCoroutine() {
        // Moves the volume toward the value of SpeedOption.X1_0. The call suspends, so this
        // coroutine waits for it to finish.
        playbackUseCase.fadeVolume(nextValue = SpeedOption.X1_0.value)
    }

    private suspend fun loadQuestionUnitsCoroutine(onLoaded: () -> Unit) {
        delay(200L)
        onLoaded()
    }

    /**
     * Waits 500 ms before onLoaded, longer than the 200 ms used for the normal question load.
     */
    private suspend fun loadWrongQuestionUnitsCoroutine(onLoaded: () -> Unit) {
        delay(500L)
        onLoaded()
    }

    private fun logInitReport() {
        // The ?. chain guards only a missing unit. get(0) still throws when questions is an empty
        // list. A missing unit or id is logged as an empty string rather than skipped.
        val questionId = uiState.currentQuestionUnit?.questions?.get(0)?.questionId ?: ""
        val questionUnitId = uiState.currentQuestionUnit?.id ?: ""
        ExerciseAnalytics.logQuestionImpression(
            bookId = bookId,
            chapterId = chapterId,
            questionId = questionId,
            questionUnitId = questionUnitId,
            sessionId = sessionId,
        )
    }

    private fun logNextQuestionReport() {
        val questionId = uiState.currentQuestionUnit?.questions?.get(0)?.questionId ?: ""
        val questionUnitId = uiState.currentQuestionUnit?.id ?: ""
        ExerciseAnalytics.logQuestionImpression(
            bookId = bookId,
            chapterId = chapterId,
            questionId = questionId,
            questionUnitId = questionUnitId,
            sessionId = sessionId,
        )
    }

    private fun logPlayAudioReport() {
        val questionId = uiState.currentQuestionUnit?.questions?.get(0)?.questionId ?: ""
        val questionUnitId = uiState.currentQuestionUnit?.id ?: ""
        ExerciseAnalytics.logAudioPlay(bookId, chapterId, questionId, questionUnitId, sessionId)
    }

    private fun logPauseAudioReport() {
        val questionId = uiState.currentQuestionUnit?.questions?.get(0)?.questionId ?: ""
        val questionUnitId = uiState.currentQuestionUnit?.id ?: ""
        ExerciseAnalytics.logAudioPause(bookId, chapterId, questionId, questionUnitId, sessionId)
    }

    private fun logSelectedChoiceReport(question: Question, choice: Question.Choice) {
        // Only the first entry of answers is compared, so a choice matching any later answer is
        // logged as incorrect. This throws if answers is empty.
        if (question.answers.first().id == choice.id) {
            ExerciseAnalytics.logCorrectAnswer(
                bookId,
                chapterId,
                question.questionId,
                uiState.currentQuestionUnit?.id ?: "",
                sessionId,
            )
        } else {
            ExerciseAnalytics.logIncorrectAnswer(
                bookId,
                chapterId,
                question.questionId,
                uiState.currentQuestionUnit?.id ?: "",
                choice.id,
                choice.content,
                sessionId,
            )
        }
    }

}
