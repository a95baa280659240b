/*
 * Renders a word explanation card that steps through word sections: a row of segment bars, the
 * current section's text, and a tap overlay split into left and right halves. Remembered Compose
 * state holds the section index and timer progress. A LaunchedEffect keyed on the index runs a
 * 5-second timer that fills the current bar and then advances. The tap handlers change that same
 * index, which relaunches the effect. While isPaused is set, a separate playState walks a
 * right-tap, left-tap, long-press sequence and draws an indicator for the gesture it expects.
 */
package ui.four_choices.compose

import android.view.ViewConfiguration
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.content.WordMetadata

internal val scenes = listOf(
    WordSection.SCENE_ONE,
    WordSection.SCENE_TWO)

/**
 * Callbacks come from the timer effect and the tap handlers: onSeek and onHint on each relaunch
 * after the first, onToggle at the last section, onPause on a backward tap, onPrev with "tap" on a
 * forward tap, and onNext once playState reaches null. The caller's modifier goes to the inner
 * column, not to the outer bordered box.
 */
@Composable
fun WordMetadataCard(
    wordMetadata: WordMetadata,
    modifier: Modifier = Modifier,
    isPlaying: Boolean = false,
    isPaused: Boolean = false,
    showHint: Boolean = false,
    showDetails: Boolean = false,
    showMenu: Boolean = false,
    showAnswer: Boolean = false,
    onNext: () -> Unit = {},
    onPrev: (String) -> Unit = {},
    onPause: () -> Unit = {},
    onSeek: (Int) -> Unit = {},
    onHint: (String) -> Unit = { _ -> },
    onToggle: () -> Unit = {}
) {
    // Gesture step while paused: NEXT waits for a right tap and moves to PREV, PREV waits for a
    // left tap and moves to PAUSE, PAUSE waits for a long press and moves to null. No handler
    // leaves null, so null ends the sequence.
    var playState by remember { mutableStateOf<MediaControl?>(MediaControl.NEXT) };

    // Also runs at first composition with NEXT and does nothing; onNext fires only once the
    // long-press step clears the state.
    LaunchedEffect(playState) {
        if (playState == null) {
            onNext();
        };
    };

    // Index into list, not into WordSection.entries; the tap guards and the timer's bound check
    // keep it between 0 and list.lastIndex.
    var currentIndex by remember { mutableStateOf(0) };

    // True only while a long press is held; the timer loop reads it to freeze progress.
    var isAnswered by remember { mutableStateOf(false) };

    var progress by remember { mutableStateOf(0f) };

    var isShowDetails by remember { mutableStateOf(false) };

    var isCompleted by remember { mutableStateOf(false) };

    // ORIGIN は成り立ちが無い単語では表示しない
    val list = remember {
        // remember has no key, so the list is chosen once for as long as the card stays composed;
        // a later wordMetadata with a different originTitle doesn't rebuild it.
        if (wordMetadata.originTitle.isNullOrEmpty()) {
            WordSection.entries.filter { it != WordSection.ORIGIN }
        } else {
            WordSection.entries
        }
    };

    // Lets the timer effect skip onSeek and onHint on its first launch, so opening the card
    // doesn't report a seek to index 0.
    var isFirstRun by remember { mutableStateOf(true) };

    // In milliseconds; it serves only as the pointerInput key, so a changed system timeout
    // restarts both gesture detectors.
    val timeout = ViewConfiguration.getLongPressTimeout().toLong();

    // Elapsed milliseconds saved while the timer is frozen; a relaunch during a freeze resumes
    // from this value instead of 0.
    var longValue by remember { mutableStateOf<Long?>(null) };

    LaunchedEffect(showDetails, showMenu) {
        // Set from an effect, so the timer loop sees a change in details or menu visibility only
        // after the composition that brought it.
        isShowDetails = showDetails || showMenu;
    };

    // Relaunches on every index change and on every showHint toggle, cancelling the running loop
    // at its next delay, so only one timer runs at a time.
    LaunchedEffect(currentIndex, showHint) {
        if (isFirstRun) {
            isFirstRun = false;
        } else {
            onSeek(currentIndex);
            onHint(list[currentIndex].name);
        };
        // Runs on every launch at the last index, including a showHint toggle there, so onToggle
        // can be called more than once for the same section.
        if (currentIndex == list.lastIndex) {
            isCompleted = true;
            onToggle();
        };
        // Reset before the showHint check, so with hints off the current bar stays empty while
        // earlier bars stay full.
        progress = 0f;
        if (!showHint) {
            return@LaunchedEffect;
        };
        var elapsed = longValue ?: 0L;
        longValue = null;
        // Ticks every 16 ms. Since 5000 / 16 is 312.5, the loop exits after 313 counted ticks, at
        // elapsed 5008. Frozen ticks don't count, so a 2-second hold stretches the section by
        // about 2 seconds.
        while (elapsed < 5000L) {
            delay(16L);
            if (isAnswered || isShowDetails) {
                longValue = elapsed;
                continue;
            };
            elapsed += 16L;
            progress = elapsed / 5000f;
        };
        // Cleared after a full run so the next section starts from 0.
        longValue = null;
        // At the last index the timer stops without advancing; the index changes only when a tap
        // moves back.
        if (currentIndex < list.lastIndex) {
            currentIndex += 1;
        };
    };

    // Bordered box that holds the content column and, laid over it, the tap overlay sized to match
    // it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.cardBackground, RoundedCornerShape(8.dp))
            .border(2.dp, AppTheme.colors.border, RoundedCornerShape(8.dp))
    ) {
        Column(modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            Spacer(modifier = Modifier.size(12.dp));

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Earlier sections are full, the current one fills to progress, and later ones are
                // empty. For example, with five sections, index 2 and progress 0.4, bars 0 and 1
                // are full, bar 2 is at 40%, and bars 3 and 4 are empty.
                list.forEachIndexed { index, _ ->
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(4.dp)
                            .background(AppTheme.colors.border, RoundedCornerShape(2.dp))
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .fillMaxWidth(
                                    if (index < currentIndex) 1f
                                    else if (index == currentIndex) progress
                                    else 0f
                                )
                                .background(AppTheme.colors.accent, RoundedCornerShape(2.dp))
                        );
                    }
                    // Adds a gap only between bars, none after the last.
                    if (index < list.size - 1) {
                        Spacer(modifier = Modifier.size(8.dp));
                    }
                }
            }

            // isPlaying wins over showAnswer, here and in the minimum height below.
            Spacer(
                modifier = Modifier.size(
                    if (isPlaying) 24.dp else if (showAnswer) 32.dp else 48.dp
                )
            );

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(
                        minHeight = if (isPlaying) 368.dp else if (showAnswer) 440.dp else 480.dp
                    )
                    .fillMaxHeight(0.85f)
            ) {
                // Crossfades for 300 ms whenever the current section changes. Each branch shows
                // one metadata field, blank when that field is null, in a smaller font while
                // playing.
                AnimatedContent(
                    targetState = list[currentIndex],
                    modifier = Modifier.fillMaxWidth().align(Alignment.TopStart),
                    transitionSpec = {
                        fadeIn(tween(300, easing = FastOutLinearInEasing)) togetherWith
                            fadeOut(tween(300, easing = FastOutSlowInEasing))
                    },
                    label = "metadata_type_animation"
                ) { targetMetadataType ->
                    when (targetMetadataType) {
                        WordSection.NUANCE -> {
                            MetadataTypeCard(Modifier.fillMaxWidth(), "ニュアンスを知ろう", isPlaying, showAnswer) {
                                Text(
                                    text = wordMetadata.nuanceSentence.orEmpty(),
                                    fontSize = if (isPlaying) 14.sp else 16.sp
                                );
                            }
                        }

                        WordSection.SCENE_ONE -> {
                            MetadataTypeCard(Modifier.fillMaxWidth(), "シーンで覚えよう①", isPlaying, showAnswer) {
                                Text(
                                    text = wordMetadata.sampleSentenceEn1.orEmpty(),
                                    fontSize = if (isPlaying) 14.sp else 16.sp
                                );
                            }
                        }

                        WordSection.SCENE_TWO -> {
                            MetadataTypeCard(Modifier.fillMaxWidth(), "シーンで覚えよう②", isPlaying, showAnswer) {
                                Text(
                                    text = wordMetadata.sampleSentenceEn2.orEmpty(),
                                    fontSize = if (isPlaying) 14.sp else 16.sp
                                );
                            }
                        }

                        WordSection.ORIGIN -> {
                            MetadataTypeCard(Modifier.fillMaxWidth(), "成り立ちで覚えよう", isPlaying, showAnswer) {
                                Text(
                                    text = wordMetadata.originTitle.orEmpty(),
                                    fontSize = if (isPlaying) 14.sp else 16.sp
                                );
                            }
                        }

                        WordSection.SYNONYMS -> {
                            MetadataTypeCard(Modifier.fillMaxWidth(), "似ている単語と比べよう", isPlaying, showAnswer) {
                                Text(
                                    text = wordMetadata.synonym1En.orEmpty(),
                                    fontSize = if (isPlaying) 14.sp else 16.sp
                                );
                            }
                        }
                    };
                }

                // Fixed caption pinned to the bottom of the content area, in the same box as the
                // section text.
                Column(modifier = Modifier.fillMaxWidth().align(Alignment.BottomStart)) {
                    Text(
                        text = "Lumoオリジナル解説",
                        color = AppTheme.colors.subText,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 16.sp,
                    );
                    Spacer(modifier = Modifier.size(16.dp));
                }
            }
        };

        // 左半分のタップで前へ、右半分のタップで次へ。長押し中は一時停止
        Row(modifier = Modifier.matchParentSize()) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .pointerInput(timeout) {
                        // onPress runs for every press, including one that becomes a long press.
                        // It clears isAnswered on release or cancel, so the timer stays frozen
                        // exactly as long as the hold lasts.
                        detectTapGestures(
                            onLongPress = {
                                isAnswered = true;

                                if (isPaused) {
                                    // A long press finishes the sequence only from the PAUSE step;
                                    // at any other step it only freezes the timer through
                                    // isAnswered.
                                    if (playState == MediaControl.PAUSE) {
                                        playState = null;
                                    };
                                };
                            },
                            onPress = {
                                tryAwaitRelease();
                                isAnswered = false;
                            },
                            onTap = {
                                val size = list.size;
                                if (currentIndex != 0) {
                                    onPause();
                                    // The guard keeps the modulo from wrapping: index 1 with size
                                    // 5 gives (1 - 1 + 5) % 5 = 0. The index change then
                                    // relaunches the timer effect.
                                    currentIndex = (currentIndex - 1 + size) % size;
                                    if (isPaused && playState == MediaControl.PREV) {
                                        playState = MediaControl.PAUSE;
                                    };
                                };
                            }
                        );
                    }
            );

            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .pointerInput(timeout) {
                        detectTapGestures(
                            onLongPress = {
                                isAnswered = true;

                                if (isPaused) {
                                    if (playState == MediaControl.PAUSE) {
                                        playState = null;
                                    };
                                };
                            },
                            onPress = {
                                tryAwaitRelease();
                                isAnswered = false;
                            },
                            onTap = {
                                val size = list.size;
                                if (currentIndex != list.lastIndex) {
                                    // Reports the forward tap before moving; the index change then
                                    // relaunches the timer, which calls onSeek and onHint.
                                    onPrev("tap");
                                    // The last-index guard makes this always currentIndex + 1,
                                    // never a wrap to 0.
                                    currentIndex = (currentIndex + 1) % size;
                                    if (isPaused && playState == MediaControl.NEXT) {
                                        playState = MediaControl.PREV;
                                    };
                                };
                            }
                        );
                    }
            );
        };

        // Places the indicator for the expected gesture: bottom end for a right tap, bottom start
        // for a left tap, bottom center for a long press. For null the modifier is plain, but let
        // draws nothing.
        if (isPaused) {
            val indicatorModifier = when (playState) {
                null -> Modifier

                MediaControl.PREV -> Modifier.align(Alignment.BottomStart)

                MediaControl.PAUSE -> Modifier.align(Alignment.BottomCenter).padding(bottom = 10.dp)

                MediaControl.NEXT -> Modifier.align(Alignment.BottomEnd)
            };
            playState?.let { state ->
                PlayStateIndicator(indicatorModifier, state);
            };
        }
    };
}

/**
 * Splits text into before, match and after around the first case-insensitive occurrence of match,
 * keeping the source's casing. If either input is null or blank, or there is no occurrence, it
 * returns the whole text first and two empty parts. For example, "Take off now" and "OFF" give
 * "Take ", "off" and " now".
 */
private fun splitAroundFirstMatch(
    text: String?,
    match: String?
): Triple<String, String, String> {
    val source = text ?: "";
    val keyword = match ?: "";

    if (source.isBlank() || keyword.isBlank()) {
        return Triple(source, "", "");
    };

    val start = source.indexOf(keyword, ignoreCase = true);

    if (start < 0) {
        return Triple(source, "", "");
    };

    return Triple(
        first = source.substring(0, start),
        second = source.substring(
            start,
            start + keyword.length.coerceAtMost(source.length - start)),
        third = source.substring(start + keyword.length)
    );
}
