/*
 * Renders the audio player screen as one scrolling list built from an AudioUiState snapshot, and
 * formats the total duration shown in its summary line. PlayerContentList draws a header item with
 * cover art, album name, track count and duration, and a play button, then one TrackList per
 * section, then an optional trailing spacer. User actions leave only through the
 * AudioPlaybackListener: the button calls onNext, cell taps call onTrackSelected, and a finished
 * programmatic scroll calls onRepeat. Scrolling is driven by the state's scrollToPosition, where
 * -1 means no scroll is requested.
 */
package link.prirovex.mikanandroid.ui.audio

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.components.AutoSizeText
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Scale
import coil.transform.RoundedCornersTransformation
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PlayerContentList(
    uiState: State<AudioUiState>,
    listener: AudioPlaybackListener
) {
    // Reading uiState.value here makes this composable recompose whenever a new AudioUiState is
    // published.
    val state = uiState.value

    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // scrollToPosition が指定されたらその位置までスクロールする
    LaunchedEffect(state.scrollToPosition) {
        // The effect restarts only when scrollToPosition changes, so publishing the same index
        // twice in a row does not scroll again.
        if (state.scrollToPosition != -1) {
            // The scroll is launched in the composition-scoped scope rather than the effect's own,
            // so a later change of scrollToPosition that restarts the effect does not cancel an
            // animation already running.
            coroutineScope.launch {
                // The index counts LazyColumn items: the header block is item 0 and section n of
                // playerCellDataList is item n + 1.
                listState.animateScrollToItem(state.scrollToPosition)
                // Called only after animateScrollToItem returns, so onRepeat waits for the scroll
                // animation to finish.
                listener.onRepeat()
            }
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState
    ) {
        item {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    val configuration = LocalConfiguration.current
                    // The cover is 28% of the screen width and 1.6 times as tall as wide, e.g. a
                    // 360dp screen gives about 100.8dp by 161.3dp.
                    Card(
                        onClick = { },
                        modifier = Modifier
                            .width((configuration.screenWidthDp * 0.28).dp)
                            .aspectRatio(0.625f),
                        shape = RoundedCornerShape(8.dp),
                        elevation = 12.dp
                    ) {
                        // While the image loads or if bookImageUrl yields nothing, the theme
                        // surface color fills the card area.
                        Image(
                            painter = rememberAsyncImagePainter(
                                model = ImageRequest.Builder(LocalContext.current)
                                    .data(state.bookImageUrl)
                                    .scale(Scale.FILL)
                                    .transformations(RoundedCornersTransformation(8f, 8f, 8f, 8f))
                                    .build()
                            ),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .background(AppFonts.localTheme.surface),
                            contentScale = ContentScale.Crop
                        )
                    }
                }
                Text(
                    text = state.albumName,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, end = 20.dp, top = 24.dp),
                    color = AppFonts.localTheme.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // The summary fills the string resource with the track count and the
                // hours-and-minutes text from formatDuration.
                Text(
                    text = stringResource(
                        R.string.audio_track_summary,
                        state.amountOfTracks,
                        formatDuration(state.amountOfTime)
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, end = 20.dp),
                    color = AppFonts.localTheme.textSecondary,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
                // The button shows a fixed label above the current track name, which is empty when
                // playingTrack is null.
                Button(
                    onClick = {
                        listener.onNext()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 80.dp, end = 80.dp, top = 24.dp),
                    shape = RoundedCornerShape(36.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = AppFonts.localTheme.buttonBackground
                    )
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = stringResource(id = R.string.audio_player_button_label),
                            color = Color.White,
                            fontSize = 16.sp
                        )
                        // 長いトラック名は文字サイズを段階的に小さくして1行に収める
                        AutoSizeText(
                            text = state.playingTrack?.trackName ?: "",
                            modifier = Modifier
                                .fillMaxWidth(),
                            color = Color.White,
                            fontSizes = listOf(16.sp, 12.sp, 8.sp),
                            textAlign = TextAlign.Center,
                            maxLines = 1
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(40.dp))
        }
        // Each entry of playerCellDataList becomes one list item holding a whole section, not one
        // item per track.
        items(state.playerCellDataList.size) { index ->
            val item = state.playerCellDataList[index]
            // Tapped cells are forwarded unchanged to onTrackSelected, and the current track is
            // highlighted only while the bottom player is shown.
            TrackList(
                sectionTitle = item.sectionTitle,
                trackData = item.tracks,
                onClickCell = {
                    listener.onTrackSelected(it)
                },
                highlightCurrent = state.showBottomPlayer
            )
        }
        // Adds 100dp of extra scroll room after the last section only while showBottomPlayer is
        // true; otherwise the item is empty.
        item {
            if (state.showBottomPlayer) {
                Spacer(modifier = Modifier.height(100.dp))
            }
        }
    }
}

/**
 * Public entry point for duration text; it delegates to formatHoursMinutes.
 */
fun formatDuration(seconds: Int): String {
    return formatHoursMinutes(seconds)
}

private fun formatHoursMinutes(seconds: Int): String {
    // Integer division drops leftover seconds and hours are not capped at 24, e.g. 3725 gives 1
    // hour and 2 minutes, 59 gives 0 hours 0 minutes, and 90000 gives 25 hours 0 minutes.
    val hours = seconds / 3600
    val minutes = (seconds % 3600) / 60
    return "${hours}時間${minutes}分"
}
