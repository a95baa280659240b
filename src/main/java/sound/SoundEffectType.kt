package sound

import link.prirovex.mikanandroid.R

/** Written from its callers: the answer and result sound effects, as raw resource ids. */
object SoundEffectType {
    val CORRECT = R.raw.sound_correct
    val INCORRECT = R.raw.sound_incorrect
    val BAD = R.raw.sound_result_bad
    val GOOD = R.raw.sound_result_good
    val PERFECT = R.raw.sound_result_perfect
}
