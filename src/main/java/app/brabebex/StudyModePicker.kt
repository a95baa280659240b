/*
 * Draws a study-mode picker: a crossfading illustration of the effective mode beside a titled
 * horizontal list with one selector per entry in modes. The effective mode is resolved once from
 * selected and modes, and it drives both the illustration and each selector's highlighted state.
 * Taps go straight to onModeChanged, so the caller keeps the selection state and passes the new
 * value back in as selected.
 */
package app.brabebex

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.StudyMode
import app.study.input.SubscriptionStatus
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.ui.subscribe.isProExceptBooks
import link.prirovex.mikanandroid.ui.subscribe.isProPlus

@Composable
fun ModePicker(
    subscription: SubscriptionStatus = SubscriptionStatus.free,
    enabled: Boolean = false,
    visible: Boolean = false,
    compact: Boolean = false,
    selected: StudyMode = StudyMode.CHOICE,
    modes: List<StudyMode> = listOf(),
    hideSentence: Boolean = false,
    onModeChanged: (StudyMode) -> Unit = {}
) {
    // modesに無いモードに変更されることを避ける
    val actualSelectedStudyMode = if (modes.contains(selected)) {
        // For example, with selected CARD and modes [CHOICE, SENTENCE], the picker shows CHOICE.
        // If modes is empty, firstOrNull gives null and the requested mode is kept.
        selected
    } else modes.firstOrNull() ?: selected
    // Any mode without its own illustration falls back to the choice image.
    val bgImage = when (actualSelectedStudyMode) {
        StudyMode.CHOICE -> painterResource(id = R.drawable.img_mode_choice)
        StudyMode.CARD -> painterResource(id = R.drawable.img_mode_flash)
        StudyMode.SENTENCE -> painterResource(id = R.drawable.img_mode_sentence)
        else -> painterResource(id = R.drawable.img_mode_choice)
    }

    // The row is bottom-aligned, so the image and the mode column line up along their lower edges.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppFonts.localTheme.background)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        // Crossfade is keyed on the painter, so it animates only when the effective mode maps to a
        // different drawable.
        Crossfade(targetState = bgImage, label = "") { image ->
            Image(painter = image, contentDescription = null)
        }
        Spacer(modifier = Modifier.size(16.dp))
        Column(
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.size(8.dp))
            Text(
                text = stringResource(id = R.string.mode_list),
                color = AppFonts.localTheme.text,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.size(8.dp))
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Every selector is highlighted by comparing against the effective mode, not the
                // raw selected argument.
                itemsIndexed(modes) { index, mode ->
                    when (mode) {
                        StudyMode.CHOICE -> {
                            ModeSelector(
                                selected = actualSelectedStudyMode == mode,
                                compact = true,
                                mode = mode,
                                onSelect = onModeChanged
                            )
                        }
                        StudyMode.CARD -> {
                            ModeSelector(
                                selected = actualSelectedStudyMode == mode,
                                compact = true,
                                mode = mode,
                                onSelect = onModeChanged
                            )
                        }
                        StudyMode.SENTENCE ->
                            if (!hideSentence) {
                                // The sentence entry is compact only for the subscription tiers
                                // checked here; choice and card entries are always compact.
                                ModeSelector(
                                    selected = actualSelectedStudyMode == mode,
                                    compact = subscription.isProPlus || subscription.isProExceptBooks,
                                    mode = mode,
                                    onSelect = onModeChanged
                                )
                            } else return@itemsIndexed
                        else -> {}
                    }
                    // A gap follows every entry except the last. With three modes, indices 0 and 1
                    // get a spacer and index 2 does not. A hidden sentence entry returns before
                    // this point, so it adds no gap either.
                    if (index != modes.lastIndex) {
                        Spacer(modifier = Modifier.size(8.dp))
                    }
                }
            }
        }
    }
    // This spacer is a sibling of the Row, so it adds space after the picker in whatever layout
    // the caller places it in.
    Spacer(modifier = Modifier.size(16.dp))
}
