/*
 * Builds a word detail screen in Compose that picks a compact or a regular layout by available
 * width and reports how long the user stayed before proceeding. WordMetadataResponsiveScreen
 * measures the width with BoxWithConstraints and hands the same callbacks to one of two
 * near-identical content functions. Those two differ in text sizes, spacing and the flags they
 * forward to WordMetadataCard. Each content function keeps its own state: a slide-in offset for
 * the word texts, the composition start time, and the last value the card reported through onSeek.
 * Pressing the proceed button first reports elapsed milliseconds, then calls onClickNext with that
 * stored value.
 */
package ui.four_choices.compose

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.button.ButtonSize
import app.ui.button.ButtonStyle
import app.ui.button.PrirovexConvexButton as ConvexButton
import app.content.WordMetadata
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.ixsanex.log.ExplanationDisplayMode as ReviewMode

/**
 * Navigation buttons at the top of the screen.
 */
@Composable
private fun NavigationButtons(
    onClickBack: () -> Unit,
    onClickSetting: () -> Unit
) {
    // Fixed 52dp bar; the spacer's weight takes all free width, so the back icon sits at the left
    // edge and the settings icon at the right.
    Row(
        modifier = Modifier.fillMaxWidth().height(52.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Padding comes after size and before clickable, so the back icon draws in a 20dp square
        // (36 minus 8 on each side) and only that inner square takes taps. The settings icon has
        // no padding, so all of its 36dp is tappable. Passing indication = null removes the press
        // ripple; this clickable overload also takes an interaction source, remembered so it
        // survives recomposition.
        Image(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = null,
            modifier = Modifier
                .size(36.dp)
                .padding(8.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { onClickBack() },
                ),
        )
        Spacer(modifier = Modifier.weight(1f))
        Image(
            painter = painterResource(R.drawable.ic_setting),
            contentDescription = null,
            modifier = Modifier
                .size(36.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { onClickSetting() },
                ),
        )
    }
}

/**
 * Compared only with the navigation bar's bottom inset in WordMetadataResponsiveScreen; it is not
 * applied as padding anywhere in this file.
 */
private val defaultPadding = 32.dp

/**
 * Small size content - smaller texts and spacing.
 */
@Composable
fun WordMetadataSmallSizeContent(
    modifier: Modifier = Modifier,
    isRevealed: Boolean = false,
    wordMetadata: WordMetadata,
    isHintShown: Boolean = false,
    showMenu: Boolean = false,
    onClickNext: (Int) -> Unit = {},
    onClickBack: () -> Unit = {},
    onClickWord: () -> Unit = {},
    onClickSetting: () -> Unit = {},
    onPlayPressed: () -> Unit = {},
    onTextChanged: (String) -> Unit = {},
    onLongPressed: () -> Unit = {},
    onReportElapsedTime: (Int) -> Unit = {},
    onLabelChanged: (String) -> Unit = {},
    onExtraPressed: () -> Unit = {},
) {
    // Starts false so the first frame places both texts 32dp below their resting place; the effect
    // below flips it to start the slide.
    var isTextShown by remember { mutableStateOf(false) }
    // animateIntAsState starts at its first target (32), then tweens to 0 over 300ms once
    // isTextShown turns true, so the English and Japanese texts slide up together; the Int is used
    // as dp through .dp.
    val textOffset by animateIntAsState(
        targetValue = if (isTextShown) 0 else 32,
        animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
        label = "text_animation",
    )
    // Time the screen was first composed, used to measure answering time
    val startTime = remember { System.currentTimeMillis() }

    // Keyed on Unit, so it runs once when this content enters composition; a later recomposition
    // with new arguments does not replay the slide.
    LaunchedEffect(Unit) {
        isTextShown = true
    }

    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        NavigationButtons(onClickBack = onClickBack, onClickSetting = onClickSetting)
        Spacer(modifier = Modifier.size(8.dp))
        // The whole word block is one tap target with no ripple, forwarding to onClickWord; the
        // offset on the texts does not move this target.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClickWord,
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = wordMetadata.englishText,
                modifier = Modifier.offset(y = textOffset.dp),
                color = AppTheme.colors.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 28.sp,
            )
            Spacer(modifier = Modifier.size(8.dp))
            Text(
                text = wordMetadata.japaneseText,
                modifier = Modifier.offset(y = textOffset.dp),
                color = AppTheme.colors.textSecondary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 20.sp,
            )
        }
        Spacer(modifier = Modifier.size(16.dp))
        // Holds the latest value the card passed to onSeek, and stays 0 until the card reports
        // one; this is what onClickNext receives. The remember has no key, so a new wordMetadata
        // keeps the old value rather than resetting it.
        var remainingCard by remember { mutableStateOf(0) }
        // isPlaying = true gives the card its compact text sizes; showDetails and showAnswer are
        // left at their defaults.
        WordMetadataCard(
            wordMetadata = wordMetadata,
            isPlaying = true,
            isPaused = isRevealed,
            showHint = isHintShown,
            showMenu = showMenu,
            onNext = onPlayPressed,
            onPrev = onTextChanged,
            onPause = onLongPressed,
            onSeek = { remainingCard = it },
            onHint = onLabelChanged,
            onToggle = onExtraPressed,
        )
        Spacer(modifier = Modifier.size(20.dp))
        // Elapsed time is reported before onClickNext is called, so the caller always has the
        // timing first. It is milliseconds since first composition: start 10,000 and click at
        // 14,250 reports 4,250, narrowed to Int.
        ConvexButton(
            text = stringResource(R.string.word_metadata_proceed),
            buttonType = ButtonStyle.Secondary,
            buttonSize = ButtonSize.S,
            onClick = {
                onReportElapsedTime((System.currentTimeMillis() - startTime).toInt())
                onClickNext(remainingCard)
            },
        )
        Spacer(modifier = Modifier.size(16.dp))
    }
}

/**
 * Default size content.
 */
@Composable
fun WordMetadataDefaultSizeContent(
    modifier: Modifier = Modifier,
    isRevealed: Boolean = false,
    wordMetadata: WordMetadata,
    isHintShown: Boolean = false,
    showDetails: Boolean = false,
    showMenu: Boolean = false,
    hasLargeBottomInset: Boolean = false,
    onClickNext: (Int) -> Unit = {},
    onClickBack: () -> Unit = {},
    onClickWord: () -> Unit = {},
    onClickSetting: () -> Unit = {},
    onPlayPressed: () -> Unit = {},
    onTextChanged: (String) -> Unit = {},
    onLongPressed: () -> Unit = {},
    onReportElapsedTime: (Int) -> Unit = {},
    onLabelChanged: (String) -> Unit = {},
    onExtraPressed: () -> Unit = {},
) {
    // Same slide-in and timing state as the small layout, but in separate remember slots, so
    // switching layouts starts them over.
    var isTextShown by remember { mutableStateOf(false) }
    val textOffset by animateIntAsState(
        targetValue = if (isTextShown) 0 else 32,
        animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
        label = "text_animation",
    )
    // Time the screen was first composed, used to measure answering time
    val startTime = remember { System.currentTimeMillis() }

    LaunchedEffect(Unit) {
        isTextShown = true
    }

    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        NavigationButtons(onClickBack = onClickBack, onClickSetting = onClickSetting)
        Spacer(modifier = Modifier.size(12.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClickWord,
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = wordMetadata.englishText,
                modifier = Modifier.offset(y = textOffset.dp),
                color = AppTheme.colors.textPrimary,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 32.sp,
            )
            Spacer(modifier = Modifier.size(8.dp))
            Text(
                text = wordMetadata.japaneseText,
                modifier = Modifier.offset(y = textOffset.dp),
                color = AppTheme.colors.textSecondary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 24.sp,
            )
        }
        Spacer(modifier = Modifier.size(28.dp))
        // Same role as in the small layout: the last onSeek value, 0 until reported, passed on by
        // the proceed button.
        var remainingCard by remember { mutableStateOf(0) }
        // Unlike the small layout, this call leaves isPlaying at its default, forwards
        // showDetails, and passes the bottom-inset check as showAnswer.
        WordMetadataCard(
            wordMetadata = wordMetadata,
            isPaused = isRevealed,
            showHint = isHintShown,
            showDetails = showDetails,
            showMenu = showMenu,
            showAnswer = hasLargeBottomInset,
            onNext = onPlayPressed,
            onPrev = onTextChanged,
            onPause = onLongPressed,
            onSeek = { remainingCard = it },
            onHint = onLabelChanged,
            onToggle = onExtraPressed,
        )
        Spacer(modifier = Modifier.size(24.dp))
        // Same order as the small layout's button: report elapsed milliseconds, then pass the
        // stored onSeek value to onClickNext.
        ConvexButton(
            text = stringResource(R.string.word_metadata_proceed),
            buttonType = ButtonStyle.Secondary,
            buttonSize = ButtonSize.S,
            onClick = {
                onReportElapsedTime((System.currentTimeMillis() - startTime).toInt())
                onClickNext(remainingCard)
            },
        )
        Spacer(modifier = Modifier.size(16.dp))
    }
}

/**
 * Responsive screen that chooses the layout based on the available width.
 */
@Composable
fun WordMetadataResponsiveScreen(
    modifier: Modifier = Modifier,
    wordMetadata: WordMetadata,
    isRevealed: Boolean = false,
    isHintShown: Boolean = false,
    showDetails: Boolean = false,
    showMenu: Boolean = false,
    reviewMode: ReviewMode = ReviewMode.ONLY_MISTAKE,
    onClickNext: (Int) -> Unit = {},
    onClickBack: () -> Unit = {},
    onClickSetting: () -> Unit = {},
    onClickWord: () -> Unit = {},
    onPlayPressed: () -> Unit = {},
    onCloseDialog: () -> Unit = {},
    onTextChanged: (String) -> Unit = {},
    onLongPressed: () -> Unit = {},
    onReportElapsedTime: (Int) -> Unit = {},
    onLabelChanged: (String) -> Unit = {},
    onExtraPressed: () -> Unit = {},
) {
    // Whether the bottom system bar inset is larger than defaultPadding
    val hasLargeBottomInset =
        WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding() > defaultPadding
    // Fills the screen with the theme background; inside this scope maxWidth is the incoming width
    // constraint, not the screen width.
    BoxWithConstraints(
        modifier = modifier.fillMaxSize().background(AppTheme.colors.background),
    ) {
        // Widths up to and including 360dp get the small layout: 360dp gives small, 361dp gives
        // default. Crossing this boundary swaps branches, which discards the remembered start
        // time, onSeek value and slide state, so the timer restarts, remainingCard returns to 0
        // and the texts slide in again.
        if (maxWidth <= 360.dp) {
            // Arguments are positional and must match the callee's parameter order. Several
            // lambdas share the () -> Unit type, so a reorder in the callee would silently swap
            // callbacks instead of failing to compile. This layout takes no showDetails or inset
            // flag, and onCloseDialog is not passed down to either layout.
            WordMetadataSmallSizeContent(
                modifier,
                isRevealed,
                wordMetadata,
                isHintShown,
                showMenu,
                onClickNext,
                onClickBack,
                onClickWord,
                onClickSetting,
                onPlayPressed,
                onTextChanged,
                onLongPressed,
                onReportElapsedTime,
                onLabelChanged,
                onExtraPressed,
            )
        } else {
            // Same positional rule applies here. hasLargeBottomInset is the seventh argument: a
            // 48dp bottom inset exceeds 32dp and passes true, while 24dp passes false.
            WordMetadataDefaultSizeContent(
                modifier,
                isRevealed,
                wordMetadata,
                isHintShown,
                showDetails,
                showMenu,
                hasLargeBottomInset,
                onClickNext,
                onClickBack,
                onClickWord,
                onClickSetting,
                onPlayPressed,
                onTextChanged,
                onLongPressed,
                onReportElapsedTime,
                onLabelChanged,
                onExtraPressed,
            )
        }
    }
    // Drawn outside the BoxWithConstraints in either layout whenever isHintShown is true, the same
    // flag that sets the card's showHint. Both dismissing and clicking route to onCloseDialog, so
    // the dialog stays up until the caller sets isHintShown back to false.
    if (isHintShown) {
        MistakeFilterDialog(
            mode = reviewMode,
            onDismiss = onCloseDialog,
            onClick = onCloseDialog,
        )
    }
}
