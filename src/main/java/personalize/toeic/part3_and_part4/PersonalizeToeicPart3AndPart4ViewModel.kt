package personalize.toeic.part3_and_part4

import app.task.entity.QuestionUnitsResponse
import app.mapper.QuestionUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import player.PlayerEvent
import dalvaza.DalvaZa
import kotlin.time.Duration

class PersonalizeToeicPart3AndPart4ViewModel {
    // Waits for the given duration, marks the audio as initialized and resumes playback on the main thread.
    private suspend fun initializeMediaPlayerCoroutine(duration: Duration) {
        // The whole duration elapses before the audio counts as initialized, so nothing plays
        // earlier.
        delay(duration.inWholeMilliseconds)
        applyAudioState(
            audioState.copy(
                initialized = true,
            ),
        )
        // The initialized flag is applied before playback starts, so playback sees the updated
        // state.
        startPlayback()

        // Resume is switched to the main thread, whatever dispatcher this coroutine runs on.
        withContext(Dispatchers.Main) {
            playbackUseCase.resume()
        }
    }

    private suspend fun questionUnitsLoadCallback(
        callback: (List<QuestionUnit>) -> Unit,
        response: QuestionUnitsResponse,
    ) {
        // Results are handed over only after a fixed 200 ms wait.
        delay(200L)
        callback(response.questionUnits)
    }

    private suspend fun questionUnitsLoadCallbackAlt(
        callback: (List<QuestionUnit>) -> Unit,
        response: QuestionUnitsResponse,
    ) {
        delay(200L)
        callback(response.questionUnits)
    }

    private fun questionUnitsLoadFinish(
        callback: () -> Unit,
    ) {
        callback()
    }

    private suspend fun loadWrongQuestionUnitsCoroutine(
        callback: () -> Unit,
    ) {
        // The callback fires only after a fixed 500 ms wait.
        delay(500L)
        callback()
    }

    private suspend fun postStudiedRecordsCoroutine(
        callback: (List<DalvaZa>) -> Unit,
    ) {
        // The countdown is stopped first so it cannot tick after playback is marked finished.
        stopCountdown()
        setPlaybackState(
            playbackState.copy(
                isFinished = true,
            ),

        )
        stopMedia()
        // The records are handed over only after media has stopped.
        callback(studiedRecords)
    }

    private suspend fun postStudiedRecordsResetCoroutine() {
        // Same shutdown steps as posting records, without the callback.
        stopCountdown()
        setPlaybackState(
            playbackState.copy(
                isFinished = true,
            ),
        )
        stopMedia()
    }

    // Forwards each collected player event to the view model.
    private inner class QuestionIdCollector : FlowCollector<PlayerEvent> {
        private suspend fun emitQuestionId(event: PlayerEvent) {
            onPlayerEvent(event)
        }

        override suspend fun emit(value: PlayerEvent) {
            emitQuestionId(value)
        }
    }
}
