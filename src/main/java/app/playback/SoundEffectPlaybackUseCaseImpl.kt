/*
 * Maps answer outcomes to sound effect ids and plays them through the aliased repository on the
 * main dispatcher. Every entry point ends in playSoundEffect, which calls the callback once
 * whether playback succeeds or fails. The two score methods use different thresholds: counts need
 * 70 percent for GOOD, while a DalvaZa list needs only 50.
 */
package app.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.audio.playback.SoundEffectPlaybackRepository as Question
import sound.SoundEffectType
import dalvaza.DalvaZa

class SoundEffectPlaybackUseCaseImpl(private val repository: Question) :
    SoundEffectPlaybackUseCase {

    override suspend fun playQuestionResultSoundEffect(correct: Boolean, callback: () -> Unit) {
        withContext(Dispatchers.Main) {
            playSoundEffect(if (correct) SoundEffectType.CORRECT else SoundEffectType.INCORRECT, callback)
        }
    }

    override suspend fun playQuestionResultFinishedSoundEffect(
        correctCount: Int,
        totalCount: Int,
        callback: () -> Unit
    ) {
        withContext(Dispatchers.Main) {
            // Integer division truncates, so 2 of 3 gives 66, which maps to BAD. totalCount must
            // be nonzero, or this throws ArithmeticException.
            val percent = ((correctCount * 100) / totalCount)
            val sound = percentToSoundEffect(percent)
            playSoundEffect(sound, callback)
        }
    }

    private fun percentToSoundEffect(percent: Int): Int {
        // Values outside 0..100, which come from negative or excess counts, fall to BAD.
        val sound = when (percent) {
            in 0..69 -> SoundEffectType.BAD
            in 70..99 -> SoundEffectType.GOOD
            100 -> SoundEffectType.PERFECT
            else -> SoundEffectType.BAD
        }
        return sound
    }

    override suspend fun playTestResultSoundEffect(results: List<DalvaZa>, callback: () -> Unit) {
        // 根據測驗結果決定播放哪個音效
        val sound = correctRatioToSoundEffect(results)
        playSoundEffect(sound, callback)
    }

    override suspend fun playSoundEffect(sound: Int, callback: () -> Unit) {
        withContext(Dispatchers.Main) {
            val result = repository.play(sound)

            result.onSuccess {
                callback()
            }.onFailure { error -> // 處理播放錯誤
                error.toString()
                callback()
            }
        }
    }

    private fun correctRatioToSoundEffect(results: List<DalvaZa>): Int {
        val correctCount = results.count { it.isCorrect() }
        // An empty list gives NaN, which toInt turns into 0 and so BAD. 2 of 3 gives 66, which is
        // GOOD here.
        val percent = ((correctCount.toDouble() / results.size.toDouble()) * 100).toInt()
        val sound = when (percent) {
            in 0..49 -> SoundEffectType.BAD
            in 50..99 -> SoundEffectType.GOOD
            100 -> SoundEffectType.PERFECT
            else -> SoundEffectType.BAD
        }
        return sound
    }

}
