/*
 * Builds a Compose audio player screen. AudioPlayerScreen takes the hosting AppCompatActivity,
 * gets a view model scoped to it through Hilt, and wraps that view model in an
 * AudioPlaybackListener object, which both the top bar and AudioPlayerContent call.
 * AudioPlayerContent reads uiState, draws the track list, and, while showBottomPlayer is true,
 * lays a swipeable bottom panel over it. Swiping the panel to collapsed calls onShuffle, which
 * hides the bottom player. Tapping the panel calls onPlayPause, which opens a bottom sheet dialog.
 * The player's play callback goes to onNext, which checks the online state and the playback
 * permission before it toggles playback.
 */
package link.prirovex.mikanandroid.ui.audio

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import kotlin.math.roundToInt
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import player.PlayerCellData.TrackData
import app.util.ForegroundServicePermission

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AudioPlayerContent(
    modifier: Modifier = Modifier,
    uiState: State<AudioUiState>,
    mediaSliderUiState: State<MediaSliderUiState>,
    listener: AudioPlaybackListener
) {
    // Reading value here subscribes this composable to uiState, so it recomposes when
    // showBottomPlayer changes.
    val state = uiState.value

    Box(
        modifier = modifier
            .fillMaxSize()
    ) {
        // 当前播放列表
        PlayerContentList(uiState, listener)

        // 底部播放区
        if (state.showBottomPlayer) {
            // confirmStateChange returns true for every target, so a swipe always settles. Only
            // reaching COLLAPSED calls onShuffle, which hides the bottom player when the listener
            // comes from AudioPlayerScreen.
            val sheetState = rememberSwipeableState(
                initialValue = SheetState.EXPANDED,
                confirmStateChange = {
                    if (it == SheetState.COLLAPSED) {
                        listener.onShuffle()
                    }
                    true
                }
            )
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
            ) {
                // Collapsed anchor sits one full container height below the expanded position
                val collapsedOffset = with(LocalDensity.current) { maxHeight.toPx() }
                // Anchors map pixel offsets to states: for example, a 300dp container at density
                // 2.0 puts EXPANDED at 0f and COLLAPSED at 600f.
                val anchors = mapOf(
                    0f to SheetState.EXPANDED,
                    collapsedOffset to SheetState.COLLAPSED
                )
                // With a 0.5 fractional threshold, a drag released past the halfway point between
                // anchors (beyond 300f of 600f) snaps to the farther anchor.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .swipeable(
                            state = sheetState,
                            anchors = anchors,
                            orientation = Orientation.Vertical,
                            thresholds = { _, _ -> FractionalThreshold(0.5f) }
                        )
                        .offset {
                            // coerceAtLeast(0) stops the panel from being drawn above its expanded
                            // position when the swipe offset goes negative.
                            IntOffset(0, sheetState.offset.value.roundToInt().coerceAtLeast(0))
                        }
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { listener.onPlayPause() }
                        )
                ) {
                    // The slider's Boolean callback is routed to setExpanded and the play/pause
                    // callback to onNext, so the permission and online checks in onNext guard
                    // playback.
                    AudioPlayer(
                        uiState = uiState,
                        mediaSliderUiState = mediaSliderUiState,
                        onSeekForwardOrBack = { listener.setExpanded(it) },
                        onClickPlayOrPause = { listener.onNext() }
                    )
                }
            }
        }
    }
}

// --------- 用户界面 Begin ---------//

@Composable
fun AudioPlayerScreen() {
    // If the context is not an AppCompatActivity, the cast yields null and the screen draws
    // nothing.
    val activity = LocalContext.current as? AppCompatActivity
    if (activity == null) return
    // Passing the activity as owner ties the view model to the activity's lifetime, so callers
    // that use the same owner share it.
    val viewModel: AudioPlayerViewModel = hiltViewModel(activity)

    // The object is not remembered, so a new one, with lastClickTime back at 0, is built on each
    // recomposition of this function.
    val listener = object : AudioPlaybackListener {

        // Together with debounceMillis, this holds the time of the last accepted onPlayPause tap.
        private var lastClickTime: Long = 0
        private val debounceMillis = 500L

        fun onBack() {
            activity.onBackPressed()
        }

        fun onClickIndex() {
            viewModel.resetTrackIndex()
            // The sheet is shown with its own tag, so the fragment manager can find it again.
            AudioSheetFragment.create().run {
                show(activity.supportFragmentManager, tag)
            }
        }

        override fun onPlayPause() {
            val currentTime = System.currentTimeMillis()
            // Example: a tap accepted at 1000 ms sets lastClickTime; a tap at 1300 ms is dropped
            // (300 < 500); a tap at 1600 ms opens another dialog.
            if (currentTime - lastClickTime < debounceMillis) {
                return
            } else {
                lastClickTime = currentTime
            }

            val dialog = AudioPlayerBottomSheet.newInstance(false)
            dialog.show(activity.supportFragmentManager, dialog.tag)
        }

        override fun onPrevious() {
            viewModel.pauseIfNeed()
        }

        override fun onNext() {
            // The online state is checked first, so when offline the offline toast shows and the
            // permission is never checked.
            if (viewModel.uiStateFlow.value.isOnline) {
                if (!ForegroundServicePermission.isMediaPlaybackAllowed(activity)) {
                    Toast.makeText(activity, R.string.media_playback_not_allowed, Toast.LENGTH_SHORT).show()
                    return
                }
                viewModel.playOrPause()
            } else {
                Toast.makeText(activity, activity.getString(R.string.offline_message), Toast.LENGTH_SHORT).show()
            }
        }

        override fun onTrackSelected(data: TrackData) {
            // Here the permission is checked first, and selectTrack runs before the online check,
            // so the track is selected even offline; only clickTrackCell is skipped.
            if (!ForegroundServicePermission.isMediaPlaybackAllowed(activity)) {
                Toast.makeText(activity, R.string.media_playback_not_allowed, Toast.LENGTH_SHORT).show()
                return
            }
            viewModel.selectTrack(data, false)
            if (viewModel.uiStateFlow.value.isOnline) {
                viewModel.clickTrackCell(data)
            } else {
                Toast.makeText(activity, activity.getString(R.string.offline_message), Toast.LENGTH_SHORT).show()
            }
        }

        override fun onRepeat() {
            viewModel.resetTrackIndex()
        }

        override fun onShuffle() {
            viewModel.hideBottomPlayer()
        }

        // The Boolean from the player is passed straight through as the playback-enabled flag.
        override fun setExpanded(expanded: Boolean) {
            viewModel.setPlaybackEnabled(expanded)
        }
    }

    // innerPadding from the Scaffold is applied to the content so it starts below the top bar.
    Scaffold(
        topBar = {
            BackAndIndexBar(
                onBack = { listener.onBack() },
                onClickIndex = { listener.onClickIndex() }
            )
        },
        content = { innerPadding ->
            AudioPlayerContent(
                modifier = Modifier.padding(innerPadding),
                uiState = viewModel.uiStateFlow,
                mediaSliderUiState = viewModel.sliderStateFlow,
                listener = listener
            )
        }
    )
}

@Composable
private fun BackAndIndexBar(onBack: () -> Unit, onClickIndex: () -> Unit) {
    // The 32dp top padding pushes the bar down from the screen's top edge.
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 32.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // 返回按钮
        IconButton(onClick = onBack, modifier = Modifier.padding(16.dp)) {
            // With contentDescription null, screen readers announce no label for the back icon.
            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
        }

        // The weighted Spacer takes all free width, pushing the index button to the row's end.
        Spacer(modifier = Modifier.weight(1f))

        Button(
            onClick = onClickIndex,
            modifier = Modifier
                .padding(
                    top = 14.dp,
                    end = 12.dp,
                    bottom = 14.dp
                ),
            elevation = null,
            shape = RoundedCornerShape(40.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = AppTheme.colors.buttonBackground),
        ) {
            // The button's label comes from a string resource, so it follows the device locale.
            Text(text = stringResource(id = R.string.audio_back_to_index))
        }
    }
}

// --------- 用户界面 Ends ---------//
