/*
 * Draws an audio player in Jetpack Compose and sends its button and slider events to
 * AudioPlayerViewModel through one AudioPlayerListener object. AudioPlayerScreen gets the view
 * model scoped to the given activity and builds the listener. It then passes the view model's
 * three state holders to AudioPlayerContent, which divides them among the artwork, MediaSlider and
 * PlaybackControls. Events flow back up as listener calls. Each call either reaches a view-model
 * method or opens AudioSpeedDropdown, whose open flag is state owned by AudioPlayerScreen.
 */
package link.prirovex.mikanandroid.ui.audio

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import coil.transform.RoundedCornersTransformation
import common.iconOf
import common.resolve
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.BorderColor
import link.prirovex.mikanandroid.compose.theme.ImageBackgroundColor
import link.prirovex.mikanandroid.compose.theme.MutedTextColor
import link.prirovex.mikanandroid.compose.theme.SliderActiveColor
import link.prirovex.mikanandroid.compose.theme.SliderInactiveColor
import link.prirovex.mikanandroid.compose.theme.SubTextColor
import link.prirovex.mikanandroid.compose.theme.TitleTextColor
import app.util.ForegroundServicePermission
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * AudioPlayer Screen
 */
@Composable
fun AudioPlayerScreen(
    activity: FragmentActivity,
) {

    // hiltViewModel(activity) uses the activity as the ViewModelStoreOwner, so any composable that
    // asks with the same activity gets this same instance.
    val viewModel: AudioPlayerViewModel = hiltViewModel(activity)
    // Open flag for the speed menu, kept across recompositions by remember; onPause sets it and
    // both dropdown callbacks clear it.
    var audioSpeedMenuExpanded by remember { mutableStateOf(false) }
    // AudioPlayerContent decides which element fires which callback: the speed button calls
    // onPause, the inner arrow buttons call onSeekingChanged, and the outer arrow buttons call
    // onPlayingChanged.
    val callback = object : AudioPlayerListener {
        // Time in milliseconds of the last outer-arrow press that got through; starting at 0 lets
        // the first press pass the debounce.
        private var lastClickTime: Long = 0L

        // Fired by the centre button of the control row.
        override fun onPlay() {
            viewModel.playOrPause()
        }

        // Fired by the speed button under the arrows; it only opens AudioSpeedDropdown and does
        // not touch playback.
        override fun onPause() {
            audioSpeedMenuExpanded = true
        }

        // Fired by the inner arrow buttons, with true from the forward one and false from the back
        // one; the flag goes unchanged to setPlaybackEnabled.
        override fun onSeekingChanged(seeking: Boolean) {
            viewModel.setPlaybackEnabled(seeking)
        }

        override fun onPlayingChanged(playing: Boolean) {
            // The permission check runs before the debounce, so a refused press shows the toast
            // and leaves lastClickTime unchanged.
            if (!ForegroundServicePermission.instance.isMediaPlaybackAllowed(activity)) {
                Toast.makeText(activity, R.string.media_playback_not_allowed, Toast.LENGTH_SHORT).show()
                return
            }
            // Example: a press at 5000 ms passes and stores 5000. A press at 5800 is dropped (gap
            // 800) and does not update the stamp. A press at 6000 is also dropped, because a gap
            // of exactly 1000 counts. A press at 6001 passes.
            val thisClickTime = System.currentTimeMillis()
            // ignore clicks repeated within a second
            if (thisClickTime - lastClickTime <= 1000L) {
                return
            } else {
                lastClickTime = thisClickTime
            }
            // Called with true from the outer forward button and false from the outer back button.
            viewModel.seek(playing)
        }

        // Receives the slider's 0 to 1 fraction once a drag ends; TimeSlider passes its locally
        // held position here.
        override fun onValueChangeFinished(value: Float) {
            viewModel.changeAudioPosition(value)
        }

        // Left empty, so movement during a drag changes only TimeSlider's local state and reaches
        // the view model only on release.
        override fun onValueChange(value: Float) {
        }
    }
    // White full-size surface with its top two corners rounded by 16dp; all player content is laid
    // out inside it.
    Surface(
        modifier = Modifier.fillMaxSize(),
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        color = Color.White,
    ) {
        AudioPlayerContent(
            uiState = viewModel.uiStateFlow,
            mediaControllerUiState = viewModel.playerControlStateFlow,
            mediaSliderUiState = viewModel.sliderStateFlow,
            listener = callback,
        )
    }
    // Emitted after the Surface, outside it. Picking a speed first closes the menu and then passes
    // the choice to changeAudioSpeed.
    AudioSpeedDropdown(
        expanded = audioSpeedMenuExpanded,
        onAudioSpeedSelected = {
            audioSpeedMenuExpanded = false
            viewModel.changeAudioSpeed(it)
        },
        onDismiss = {
            audioSpeedMenuExpanded = false
        },
    )
}

/**
 * Audio player dropdown content
 */
@Composable
fun AudioSpeedDropdown(
    expanded: Boolean,
    onAudioSpeedSelected: (AudioSpeed) -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // DropdownMenu anchors to this box. Its content sits at the bottom centre, shifted by the 36dp
    // start padding, and these modifiers decide where the menu appears.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .wrapContentSize(Alignment.BottomCenter)
            .padding(start = 36.dp),
    ) {
        // An outside tap or back press calls onDismissRequest, which here only forwards to
        // onDismiss.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { onDismiss() },
            modifier = Modifier.wrapContentWidth(),
        ) {
            // One item per AudioSpeed constant in declaration order. Each item reports its own
            // constant, and this composable never closes the menu itself.
            AudioSpeed.values().forEach { speed ->
                DropdownMenuItem(onClick = { onAudioSpeedSelected(speed) }) {
                    Text(text = speed.text)
                }
            }
        }
    }
}

/**
 * Main audio controller content
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AudioPlayerContent(
    uiState: State<AudioUiState>,
    mediaControllerUiState: State<MediaControllerUiState>,
    mediaSliderUiState: State<MediaSliderUiState>,
    listener: AudioPlayerListener,
) {
    // Reading value here subscribes this composable to uiState, so a new AudioUiState recomposes
    // the whole column.
    val currentUiState = uiState.value
    Column {

        // Short centred bar, 32dp wide and 4dp thick, above the artwork.
        Divider(
            modifier = Modifier
                .width(32.dp)
                .padding(top = 4.dp)
                .align(Alignment.CenterHorizontally),
            color = MutedTextColor,
            thickness = 4.dp,
        )

        // Artwork
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Width is 28% of the screen width, and aspectRatio 0.625 makes the height width /
            // 0.625. On a 360dp-wide screen that gives 100.8dp by 161.28dp. The empty onClick
            // makes the card clickable with no action.
            Card(
                onClick = { },
                modifier = Modifier
                    .width((LocalConfiguration.current.screenWidthDp * 0.28).dp)
                    .aspectRatio(0.625f),
                shape = RoundedCornerShape(8.dp),
                elevation = 12.dp,
            ) {
                // Coil loads bookImageUrl at its original size and rounds each corner by 8 px.
                // Crop fills the card, and ImageBackgroundColor shows behind the image, such as
                // while it loads.
                Image(
                    painter = rememberAsyncImagePainter(
                        ImageRequest.Builder(LocalContext.current)
                            .data(currentUiState.bookImageUrl)
                            .size(Size.ORIGINAL)
                            .transformations(RoundedCornersTransformation(8f, 8f, 8f, 8f))
                            .build()
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(ImageBackgroundColor),
                    contentScale = ContentScale.Crop,
                )
            }
        }

        // Seek bar
        MediaSlider(mediaSliderUiState = mediaSliderUiState, listener = listener)

        // Track title
        Text(
            text = currentUiState.playingTrack?.trackName ?: "",
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 16.dp, end = 20.dp),
            color = TitleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        // Second line under the track title, with the same 20dp side padding but no top gap.
        Text(
            text = currentUiState.albumName,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp),
            color = SubTextColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )

        // Player buttons
        PlaybackControls(
            modifier = Modifier.padding(start = 28.dp, top = 40.dp, end = 28.dp, bottom = 40.dp),
            playbackType = currentUiState.playbackType,
            audioSpeedText = mediaControllerUiState.value.audioSpeed.text,
            onPlay = { listener.onPlay() },
            onSeek = { listener.onPlayingChanged(it) },
            onClickForwardOrBack = { listener.onSeekingChanged(it) },
            onClickAudioSpeed = { listener.onPause() },
        )
    }
}

/**
 * Play back controller
 */
@Composable
private fun PlaybackControls(
    modifier: Modifier = Modifier,
    playbackType: PlaybackStatus,
    audioSpeedText: String,
    onPlay: () -> Unit,
    onSeek: (Boolean) -> Unit,
    onClickForwardOrBack: (Boolean) -> Unit,
    onClickAudioSpeed: () -> Unit,
) {
    // Five icon buttons sit in one centred row, 12dp apart, with the speed button 32dp below them.
    // The outer pair calls onSeek and the inner pair calls onClickForwardOrBack, each with false
    // on the left and true on the right.
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Player buttons
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
        ) {
            IconButton(onClick = { onSeek(false) }) {
                Image(
                    painter = painterResource(id = R.drawable.ic_audio_seek_back),
                    contentDescription = null,
                )
            }
            Spacer(modifier = Modifier.size(12.dp))
            IconButton(onClick = { onClickForwardOrBack(false) }) {
                Image(
                    painter = painterResource(id = R.drawable.ic_audio_back),
                    contentDescription = null,
                )
            }
            Spacer(modifier = Modifier.size(12.dp))
            // The icon follows playbackType through iconOf and resolve, so it changes when
            // AudioUiState changes. A press only calls onPlay.
            IconButton(onClick = onPlay) {
                // icon for the current playback state
                Image(
                    painter = painterResource(id = resolve(iconOf(playbackType))),
                    contentDescription = null,
                )
            }
            Spacer(modifier = Modifier.size(12.dp))
            IconButton(onClick = { onClickForwardOrBack(true) }) {
                Image(
                    painter = painterResource(id = R.drawable.ic_audio_forward),
                    contentDescription = null,
                )
            }
            Spacer(modifier = Modifier.size(12.dp))
            IconButton(onClick = { onSeek(true) }) {
                Image(
                    painter = painterResource(id = R.drawable.ic_audio_seek_forward),
                    contentDescription = null,
                )
            }
        }
        Spacer(modifier = Modifier.size(32.dp))
        // A 1dp defaultMinSize replaces the Material button's default minimum width and height, so
        // the button shrinks to the speed text plus its 8dp by 4dp padding.
        OutlinedButton(
            onClick = onClickAudioSpeed,
            modifier = Modifier.defaultMinSize(minWidth = 1.dp, minHeight = 1.dp),
            shape = CircleShape,
            border = BorderStroke(2.dp, BorderColor),
            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
        ) {
            Text(
                text = audioSpeedText,
                color = SubTextColor,
                fontSize = 14.sp,
            )
        }
    }
}

/**
 * Audio player slider
 */
@Composable
private fun MediaSlider(
    mediaSliderUiState: State<MediaSliderUiState>,
    listener: AudioPlayerListener,
) {
    // Reading value here ties slider updates to this composable's scope instead of
    // AudioPlayerContent's.
    val uiState = mediaSliderUiState.value
    // audioPosition is passed as trackLength, the 0 to 1 thumb fraction; the listener's methods
    // are passed as references.
    TimeSlider(
        modifier = Modifier.padding(start = 32.dp, top = 24.dp, end = 32.dp),
        currentTime = uiState.currentTime,
        totalTime = uiState.totalTime,
        totalDuration = uiState.totalDuration,
        trackLength = uiState.audioPosition,
        onValueChange = listener::onValueChange,
        onValueChangeFinished = listener::onValueChangeFinished,
    )
}

/**
 * Audio player time slider
 */
@Composable
private fun TimeSlider(
    modifier: Modifier = Modifier,
    currentTime: String = "00:00",
    totalTime: String = "00:00",
    totalDuration: Long,
    trackLength: Float,
    onValueChange: (Float) -> Unit,
    onValueChangeFinished: (Float) -> Unit,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        // remember sets these only on the first composition; the block below keeps them in step
        // with the parameters after that.
        var localSliderPosition by remember { mutableStateOf(trackLength) }
        var localCurrentTime by remember { mutableStateOf(currentTime) }
        var valueChanging by remember { mutableStateOf(false) }
        // Outside a drag, each composition copies the incoming position and time into local state.
        // During a drag the copy is skipped, so playback updates cannot move the thumb away from
        // the finger.
        if (!valueChanging) {
            localSliderPosition = trackLength
            localCurrentTime = currentTime
        }
        // Date counts milliseconds from the epoch, so formatting in UTC turns a millisecond amount
        // into plain minutes and seconds with no zone offset added.
        val formatMinuteSecond = SimpleDateFormat("mm:ss")
        formatMinuteSecond.timeZone = TimeZone.getTimeZone("UTC")
        // With Slider's default range of 0 to 1, each value is a fraction, and totalDuration * it
        // is in milliseconds: 240000 at 0.5 gives 120000, shown as 02:00. Each move sets
        // valueChanging, which stops the sync above. On release, the stored position is reported
        // because onValueChangeFinished carries no value; valueChanging is then cleared so the
        // next composition syncs from trackLength again.
        Slider(
            value = localSliderPosition,
            onValueChange = {
                valueChanging = true
                localSliderPosition = it
                val newTime = totalDuration * it
                localCurrentTime = formatMinuteSecond.format(Date(newTime.toLong()))
                onValueChange(it)
            },
            modifier = Modifier.fillMaxWidth(),
            onValueChangeFinished = {
                onValueChangeFinished(localSliderPosition)
                valueChanging = false
            },
            colors = SliderDefaults.colors(
                thumbColor = Color.White,
                activeTrackColor = SliderActiveColor,
                inactiveTrackColor = SliderInactiveColor,
                activeTickColor = SliderActiveColor,
                inactiveTickColor = SliderInactiveColor,
            ),
        )
        // The dragged or played time is on the left and totalTime on the right, with the weighted
        // Spacer taking all spare width between them.
        Row(
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(
                text = localCurrentTime,
                color = MutedTextColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = totalTime,
                color = MutedTextColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
