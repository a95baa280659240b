/*
 * Runs the timed section sequence of a word card as a suspend loop. It publishes the current
 * section's sample sentence and reports how many sections remain. It then fills progress from 0 to
 * 1 over ten seconds and advances currentIndex, stopping once the last section has filled. It
 * shares every piece of state with the UI through the passed MutableState values, and setting
 * answered or isPaused freezes the timer.
 */
package ui.four_choices.compose

import app.content.WordMetadata
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun WordMetadataAutoAdvance(
    sections: List<WordSection>,
    onSectionText: (String) -> Unit,
    wordMetadata: WordMetadata,
    onFinished: () -> Unit,
    onRemaining: (Int) -> Unit,
    isPreview: Boolean,
    onAutoAdvance: (String) -> Unit,
    autoAdvance: Boolean,
    currentIndex: MutableState<Int>,
    hintShown: MutableState<Boolean>,
    progress: MutableState<Float>,
    detailsVisible: MutableState<Boolean>,
    answered: MutableState<Boolean>,
    isPaused: MutableState<Boolean>,
    elapsedRef: MutableState<Long?>,
    playState: MutableState<MediaControl?>,
) {
    // For a section listed in scenes, the text is the matching English sample sentence, with null
    // turned into an empty string. Any other listed section returns from the whole function.
    val text = when (scenes.contains(sections[currentIndex.value])) {
        true -> when (sections[currentIndex.value]) {
            WordSection.SCENE_ONE -> wordMetadata.sampleSentenceEn1
            WordSection.SCENE_TWO -> wordMetadata.sampleSentenceEn2
            else -> return
        }.orEmpty()

        else -> {
            if (!hintShown.value) { onFinished() }
            null
        }
    }
    text?.let(onSectionText)
    if (hintShown.value) hintShown.value = false
    // Counts the current section as remaining: with 5 sections at index 1, this reports 4.
    onRemaining(sections.size - currentIndex.value)
    // In preview the function stops after sending the text and the count, so no timer runs.
    if (isPreview) return
    progress.value = 0f
    detailsVisible.value = true
    var startTime = System.currentTimeMillis()
    var elapsed = 0L
    while (true) {
        // Progress fills over ten seconds; time spent answered or paused is not counted.
        while (progress.value < 1f) {
            if (answered.value || isPaused.value) {
                if (elapsedRef.value == null) elapsedRef.value = System.currentTimeMillis()
                delay(16)
                continue
            }
            // On resume, adds the paused span to elapsed so that it is subtracted from the fill
            // time.
            elapsedRef.value?.let {
                elapsed += System.currentTimeMillis() - it
                elapsedRef.value = null
            }
            val current = System.currentTimeMillis() - startTime - elapsed
            // For example, 2500 ms of active time gives 0.25. The value is clamped at 1, which
            // ends the inner loop.
            progress.value = (current.toFloat() / 10000L).coerceAtMost(1f)
            delay(16)
        }
        if (currentIndex.value == sections.lastIndex) return
        onAutoAdvance("auto")
        currentIndex.value = (currentIndex.value + 1) % sections.size
        if (autoAdvance && playState.value != null) {
            // Steps playState from NEXT to PREV and from PREV to PAUSE. Any other value, including
            // PAUSE, becomes null.
            val nextAction = when (playState.value) {
                MediaControl.NEXT -> MediaControl.PREV
                MediaControl.PREV -> MediaControl.PAUSE
                else -> null
            }
            playState.value = nextAction
        }
        detailsVisible.value = false
        if (isPreview) return
        progress.value = 0f
        detailsVisible.value = true
        startTime = System.currentTimeMillis()
        elapsed = 0L
    }
}
