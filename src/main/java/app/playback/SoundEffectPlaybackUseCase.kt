/*
 * Contract for playing sound effects by integer id, chosen directly or from a single answer, a
 * correct-to-total count, or a list of DalvaZa results.
 */
package app.playback

import dalvaza.DalvaZa

interface SoundEffectPlaybackUseCase {
    suspend fun playSoundEffect(sound: Int, callback: () -> Unit = {})

    suspend fun playTestResultSoundEffect(results: List<DalvaZa>, callback: () -> Unit = {})

    suspend fun playQuestionResultSoundEffect(correct: Boolean, callback: () -> Unit = {})

    suspend fun playQuestionResultFinishedSoundEffect(correctCount: Int, totalCount: Int, callback: () -> Unit = {})
}
