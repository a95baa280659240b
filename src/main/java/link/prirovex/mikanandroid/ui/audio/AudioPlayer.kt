/*
 * Draws a compact player bar: a media slider on top, then a row with the book cover, the track and
 * book titles, and seek-back, play/pause and seek-forward buttons. Text, cover and play/pause icon
 * come from the AudioUiState snapshot, while the slider gets its own separate state. Taps change
 * no state here; they leave through the two callbacks, with the seek direction sent as a Boolean
 * (false back, true forward).
 */
package link.prirovex.mikanandroid.ui.audio

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.OriginalSize
import coil.transform.RoundedCornersTransformation
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.PrimaryTextColor
import link.prirovex.mikanandroid.compose.theme.SecondaryTextColor

/**
 * Stateless: the caller owns both State objects and decides what each callback does.
 */
@Composable
fun AudioPlayer(
    modifier: Modifier = Modifier,
    uiState: State<AudioUiState>,
    mediaSliderUiState: State<MediaSliderUiState>,
    onSeekForwardOrBack: (Boolean) -> Unit,
    onClickPlayOrPause: () -> Unit,
) {
    // Reading the value here subscribes this composable to uiState, so any change to the state
    // redraws the bar.
    val state = uiState.value
    // With unbounded wrapContentHeight the column keeps its content height even when the parent
    // offers less height, so it can draw past those bounds instead of squeezing the row.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(unbounded = true)
            .background(Color.White),
    ) {
        // The slider spans the full width above the controls and is driven only by
        // mediaSliderUiState.
        MediaSlider(Modifier.fillMaxWidth(), mediaSliderUiState)
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 12.dp, top = 12.dp, end = 8.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Coil loads the cover at its original pixel size with 8-pixel rounded corners built
            // into the bitmap; the 40dp size, the 4dp clip and Crop then fit it into a small
            // rounded square.
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(state.bookImageUrl)
                        .size(OriginalSize)
                        .transformations(RoundedCornersTransformation(8f, 8f, 8f, 8f))
                        .build(),
                ),
                contentDescription = null,
                modifier = Modifier
                    .width(40.dp)
                    .height(40.dp)
                    .clip(RoundedCornerShape(4.dp)),
                alignment = Alignment.Center,
                contentScale = ContentScale.Crop,
            )
            // weight(1f) gives the titles whatever width is left after the fixed 40dp image, the
            // three 32dp buttons and the spacers, so long names cannot push the buttons out of the
            // row.
            Column(
                modifier = Modifier
                    .padding(start = 8.dp, end = 8.dp)
                    .weight(1f),
            ) {
                // playingTrack is null when no track in the list is selected; the empty string
                // then keeps this line in place.
                Text(
                    modifier = Modifier.padding(
                        top = 4.dp,
                        bottom = 4.dp,
                    ),
                    text = state.playingTrack?.trackName ?: "",
                    color = PrimaryTextColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    modifier = Modifier.padding(bottom = 4.dp),
                    text = state.bookName,
                    color = SecondaryTextColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            // false asks for a backward seek; how far to seek is decided by whoever handles the
            // callback.
            IconButton(
                onClick = { onSeekForwardOrBack(false) },
                modifier = Modifier
                    .width(32.dp)
                    .height(32.dp),
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_audio_seek_back),
                    contentDescription = null,
                )
            }
            Spacer(modifier = Modifier.size(12.dp))
            IconButton(
                onClick = onClickPlayOrPause,
                modifier = Modifier
                    .width(32.dp)
                    .height(32.dp),
            ) {
                // Icon resource depends on the current playback status
                Image(
                    painter = painterResource(id = common.resolve(common.iconOf(state.playbackType))),
                    contentDescription = null,
                )
            }
            Spacer(modifier = Modifier.size(12.dp))
            // true asks for a forward seek, the mirror of the back button.
            IconButton(
                onClick = { onSeekForwardOrBack(true) },
                modifier = Modifier
                    .width(32.dp)
                    .height(32.dp),
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_audio_seek_forward),
                    contentDescription = null,
                )
            }
        }
    }
}
