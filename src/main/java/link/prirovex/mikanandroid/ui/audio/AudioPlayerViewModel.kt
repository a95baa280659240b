/*
 * Drives an audio album screen by loading an album's track sections from a repository, handing
 * them to an ExercisePlayer, and keeping three Compose states (list, controls, slider) in step
 * with the player. The player-to-UI path runs through the event flow collected in init: it marks
 * the playing track, moves the slider and times listening. Public methods send player commands and
 * rewrite the selection. Track positions are a 1-based flat index across all sections; each
 * album's index is stored in AppPreferences and turned into the player's 0-based item index by
 * subtracting one. Listening time builds up in the date fields and is saved as a record when the
 * player leaves a track. initLoad or initLoadIfNeeded must fill the list first, because seek and
 * setPlaybackEnabled call first() and last() on it.
 */
package link.prirovex.mikanandroid.ui.audio

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.AudioAnalytics
import app.home.model.AudioTrackDto
import app.playback.ExercisePlayer
import app.util.Logger
import app.util.UlidValidator
import billing.AudioPlayerRecordRepository
import app.util2.TickerFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.data.model.AppPreferences
import player.PlayerCellData
import player.PlayerCellData.TrackData
import player.PlayerEvent
import player.PlayerEvent.PlaybackStateChanged.PlaybackState
import repository.AnnouncementRepository
import java.util.Date
import kotlin.time.Duration.Companion.milliseconds

/**
 * Takes the repositories for categories and listening records, the player, and a Context used for
 * every preference read and write.
 */
class AudioPlayerViewModel(
    private val audioRepository: AnnouncementRepository,
    private val audioPlayerRecordRepository: AudioPlayerRecordRepository,
    private val notificationAudioPlaybackUseCase: ExercisePlayer,
    private val context: Context,
) : ViewModel() {

    /**
     * Set true on the first playing event after initLoad and reset only by initLoad; while it is
     * false, saveAudioPlayerRecord saves nothing.
     */
    private var isPlaying: Boolean = false
    /**
     * Start time of the current listening record, set by resetDuration and passed as the record's
     * start.
     */
    private var startDate: Date? = null
    /**
     * Moment the current play span began; getDuration adds the time since then to duration when
     * playback stops.
     */
    private var pauseDate: Date? = null
    /**
     * Milliseconds of playback built up since the last resetDuration.
     */
    private var duration: Long = 0L

    private val appPreferences: AppPreferences = AppPreferences.getInstance()
    /**
     * Holds the album, section and selection state; every update assigns a new copy so Compose
     * sees the change.
     */
    private val mutableUiState = mutableStateOf(AudioUiState())
    private val _playerControlState = mutableStateOf(MediaControllerUiState())
    private val _sliderState = mutableStateOf(MediaSliderUiState())
    /**
     * Ticker job that refreshes the slider while playing; cancelled when a not-playing event
     * arrives.
     */
    private var playerJob: Job? = null
    /**
     * True until the first track change after initLoad, so the restored track is not written back
     * to preferences.
     */
    private var isFirstTime = true

    /**
     * Reads the player position on the main thread and moves the slider to it; the playing ticker
     * calls this every 200 ms.
     */
    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            val currentPosition = notificationAudioPlaybackUseCase.getPosition()
            _sliderState.value = _sliderState.value.seekToPosition(currentPosition)
        }
    }

    /**
     * Read-only views of the three states for the UI; only this class writes them.
     */
    val playerControlStateFlow: State<MediaControllerUiState> get() = _playerControlState
    val sliderStateFlow: State<MediaSliderUiState> get() = _sliderState
    val uiStateFlow: State<AudioUiState> get() = mutableUiState

    /**
     * Event collection starts at construction, before any album is loaded, and lasts as long as
     * viewModelScope.
     */
    init {
        observePlaybackState()
    }

    /**
     * Collects the player's event flow in viewModelScope and handles each event in turn on the
     * collecting coroutine.
     */
    private fun observePlaybackState() {
        viewModelScope.launch {
            notificationAudioPlaybackUseCase.getCurrentItem()
                .collect { handlePlayerEvent(it) }
        }
    }

    /**
     * Routes each player event to its handler; a playback error only sets isError, and unknown
     * events are ignored.
     */
    private fun handlePlayerEvent(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(event.isPlaying)
            is PlayerEvent.PlaybackStateChanged -> handlePlaybackStateChanged(event.playbackState)
            is PlayerEvent.PositionDiscontinuity ->
                handlePositionDiscontinuity(event.oldItemIndex, event.isReasonAutoTransition)
            is PlayerEvent.TracksChanged -> handleTracksChanged(event.trackId)
            is PlayerEvent.PlaybackError -> {
                mutableUiState.value = mutableUiState.value.copy(isError = true)
            }
            is PlayerEvent.Unknown -> Unit
        }
    }

    /**
     * When playback starts, sets the flag and starts the slider ticker; when it stops, cancels the
     * ticker. In both cases it mirrors the status into the UI state and updates the listening
     * time.
     */
    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        when (isPlaying) {
            true -> {
                this.isPlaying = true
                // Refresh the slider every 200 ms while playing
                playerJob = TickerFlow.ticker(200.milliseconds)
                    .onEach { refreshSliderPosition() }
                    .launchIn(viewModelScope)
            }
            false -> playerJob?.cancel()
        }
        val playbackType = if (isPlaying) PlaybackStatus.PLAYING else PlaybackStatus.PAUSED
        mutableUiState.value = mutableUiState.value.copy(playbackType = playbackType)
        // Passes the inverse: starting playback stamps pauseDate, and stopping adds the elapsed
        // span to duration.
        getDuration(!isPlaying)
    }

    /**
     * READY marks the controls initialized and fetches the total length. ENDED clears that flag
     * and moves the slider to its complete state. IDLE and BUFFERING change nothing.
     */
    private fun handlePlaybackStateChanged(playbackState: PlaybackState) {
        when (playbackState) {
            PlaybackState.IDLE -> Unit
            PlaybackState.BUFFERING -> Unit
            PlaybackState.READY -> {
                _playerControlState.value = _playerControlState.value.copy(initialized = true)
                refreshTotalPlaybackTime()
            }
            PlaybackState.ENDED -> {
                _playerControlState.value = _playerControlState.value.copy(initialized = false)
                _sliderState.value = _sliderState.value.complete()
            }
        }
    }

    /**
     * Only automatic moves to the next item count. When isLastTrack reports the finished item's
     * index, the player is paused and the slider and status are reset. In either case the total
     * length is refreshed for the new item.
     */
    private fun handlePositionDiscontinuity(oldItemIndex: Int, isReasonAutoTransition: Boolean) {
        if (!isReasonAutoTransition) return
        if (mutableUiState.value.playerCellDataList.isEmpty()) return
        if (mutableUiState.value.isLastTrack(oldItemIndex)) {
            viewModelScope.launch(Dispatchers.Main) {
                if (notificationAudioPlaybackUseCase.isPlaying()) {
                    notificationAudioPlaybackUseCase.pause()
                }
                _sliderState.value = _sliderState.value.resetTime()
                mutableUiState.value = mutableUiState.value.copy(playbackType = PlaybackStatus.PAUSED)
            }
        }
        refreshTotalPlaybackTime()
    }

    /**
     * Runs when the player switches item. An id equal to the playing track's is ignored. If a
     * track was playing and the player's title no longer equals its id, its listening record is
     * saved and the timer restarted. The list is then rebuilt with only the new id selected.
     */
    private fun handleTracksChanged(trackId: String) {
        viewModelScope.launch(Dispatchers.Main) {
            val currentTrack = mutableUiState.value.playingTrack
            if (currentTrack?.id == trackId) return@launch
            if (currentTrack != null && notificationAudioPlaybackUseCase.getTitle() != currentTrack.id) {
                saveAudioPlayerRecord(currentTrack)
                resetDuration()
            }
            // Running 1-based position across all sections. For example, with sections of 3 and 2
            // tracks, the first track of the second section gets 4, and that is the value saved.
            var index = 0
            val newList = mutableUiState.value.playerCellDataList.map { playerCellData ->
                playerCellData.copy(
                    tracks = playerCellData.tracks.map { track ->
                        index++
                        when (track.id) {
                            trackId -> {
                                // The first track change after loading restores the saved index, so it is not saved again
                                if (!isFirstTime) {
                                    saveLastAudioIndex(index)
                                }
                                isFirstTime = false
                                track.copy(selected = true)
                            }
                            else -> track.copy(selected = false)
                        }
                    },
                )
            }
            mutableUiState.value = mutableUiState.value.copy(playerCellDataList = newList)
        }
    }

    /**
     * With paused false it stamps the start of a play span. With paused true it adds now minus
     * that stamp: a start at 10 000 ms and a stop at 25 000 ms adds 15 000. Nothing is added while
     * pauseDate is null.
     */
    private fun getDuration(paused: Boolean) {
        when (paused) {
            false -> pauseDate = Date()
            true -> pauseDate?.let { pauseDate ->
                duration += Date().time - pauseDate.time
            }
        }
    }

    /**
     * Logs an album impression with the loaded book id and name; called after each successful
     * load.
     */
    private fun logStudy() {
        AudioAnalytics.logAlbumImpression(
            bookId = mutableUiState.value.bookId,
            bookName = mutableUiState.value.bookName,
        )
    }

    /**
     * Copies the player's total length into the slider state. It skips when the player has no
     * length yet or the slider already holds the same value.
     */
    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            val totalDuration =
                notificationAudioPlaybackUseCase.getDuration() ?: return@launch
            if (totalDuration == _sliderState.value.totalDuration) return@launch
            _sliderState.value = _sliderState.value.withCurrentTime(totalDuration)
        }
    }

    /**
     * Starts a new listening record: the start and play stamps become now and the built-up time
     * becomes zero.
     */
    private fun resetDuration() {
        startDate = Date()
        pauseDate = Date()
        duration = 0L
    }

    /**
     * Saves the record of a track being left. Nothing is saved before playback has started since
     * initLoad, without a start date, or with zero time. The start and duration are read into
     * locals before launching, so the resetDuration that follows in handleTracksChanged cannot
     * change what is saved; the end time is the moment of saving.
     */
    private fun saveAudioPlayerRecord(currentTrack: TrackData) {
        if (!isPlaying) return
        val startDate = startDate ?: return
        val currentDuration = duration
        if (currentDuration == 0L) return
        viewModelScope.launch {
            audioPlayerRecordRepository.save(
                currentTrack.id,
                startDate,
                Date(),
                currentDuration,
            )
        }
    }

    /**
     * Stores the 1-based flat index as a string under the selected album's id.
     */
    private fun saveLastAudioIndex(index: Int) {
        appPreferences.saveLastAudioIndex(context, mutableUiState.value.selectedAlbumId, index.toString())
    }

    /**
     * Builds the list state from the categories response. Only the category whose id equals
     * audioResourceCategoryId is used; with no match or no resources, the list is empty. If any
     * resource holds nested resources, each resource becomes a section named by its nested
     * category. Otherwise all resources form one section titled with the album name. Missing ids,
     * names and urls become empty strings, and missing order numbers become zero.
     */
    private fun convertToAudioUiState(
        audioStudyLogResponse: List<AudioTrackDto>,
        bookId: String,
        bookName: String,
        audioResourceCategoryId: String,
        albumName: String,
        bookImageUrl: String,
        amountOfTracks: Int,
        amountOfTime: Int,
    ): AudioUiState {
        // Flat 1-based counter over nested tracks, so selection matches the index saved across
        // sections. For example, sections of 2 and 3 tracks with a saved index of 3 select the
        // first track of the second section.
        var flatIndex = 0
        val playerCellDataList = audioStudyLogResponse
            .find { it.category?.id == audioResourceCategoryId }
            ?.resources
            ?.let { tracks ->
                when {
                    tracks.any { it.nestedTrack?.resources != null } -> {
                        tracks.map {
                            PlayerCellData(
                                sectionTitle = it.nestedTrack?.category?.name ?: "",
                                tracks = it.nestedTrack?.resources?.mapIndexed { index, dto ->
                                    TrackData(
                                        id = dto.resource?.id ?: "",
                                        trackNumber = dto.resource?.orderNumber ?: 0,
                                        trackName = dto.resource?.name ?: "",
                                        audioUrl = dto.resource?.url ?: "",
                                        selected = ++flatIndex == appPreferences.getLastAudioIndex(context, audioResourceCategoryId).toInt(),
                                    )
                                } ?: listOf(),
                            )
                        }
                    }
                    else -> {
                        // Flat album: each track is selected when its own 1-based position equals
                        // the saved index.
                        listOf(
                            PlayerCellData(
                                sectionTitle = albumName,
                                tracks = tracks.mapIndexed { index, track ->
                                    TrackData(
                                        id = track.resource?.id ?: "",
                                        trackNumber = track.resource?.orderNumber ?: 0,
                                        trackName = track.resource?.name ?: "",
                                        audioUrl = track.resource?.url ?: "",
                                        selected = index + 1 == appPreferences.getLastAudioIndex(context, audioResourceCategoryId).toInt(),
                                    )
                                },
                            ),
                        )
                    }
                }
            } ?: listOf()
        // Copies the current state, so fields not set here, such as online status and playback
        // type, survive the reload.
        return mutableUiState.value.copy(
            bookId = bookId,
            bookName = bookName,
            playerCellDataList = playerCellDataList,
            albumName = albumName,
            bookImageUrl = bookImageUrl,
            selectedAlbumId = audioResourceCategoryId,
            amountOfTracks = amountOfTracks,
            amountOfTime = amountOfTime,
        )
    }

    /**
     * Saved 1-based flat index for the selected album; initializeMediaPlayer subtracts one to get
     * the player's item index.
     */
    private fun loadTrackIndex(): Int = appPreferences.getLastAudioIndex(context, mutableUiState.value.selectedAlbumId).toInt()

    /**
     * position is a fraction of the total length: with a total of 180 000 ms, 0.5 seeks to 90 000
     * ms. Playback resumes afterwards only when the UI status is playing.
     */
    fun changeAudioPosition(position: Float) {
        viewModelScope.launch(Dispatchers.Main) {
            val seekToPosition = (_sliderState.value.totalDuration * position).toLong()
            notificationAudioPlaybackUseCase.seekTo(seekToPosition)
            _sliderState.value = _sliderState.value.seekToFraction(position)
            if (mutableUiState.value.playbackType.isPlaying()) notificationAudioPlaybackUseCase.resume()
        }
    }

    /**
     * Records the chosen speed in the control state and passes its value to the player's
     * fadeVolume.
     */
    fun changeAudioSpeed(audioSpeed: AudioSpeed) {
        viewModelScope.launch(Dispatchers.Main) {
            _playerControlState.value = _playerControlState.value.copy(audioSpeed = audioSpeed)
            notificationAudioPlaybackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    /**
     * Reads the playing flag on the main thread, then selects the track with play set to its
     * opposite. A click while stopped therefore toggles playback on, while a click during playback
     * moves the player without toggling. selectTrack relaunches on the main thread itself.
     */
    fun clickTrackCell(state: TrackData) {
        viewModelScope.launch(Dispatchers.Main) {
            val isPlaying = notificationAudioPlaybackUseCase.isPlaying()
            withContext(Dispatchers.IO) {
                selectTrack(state, !isPlaying)
            }
        }
    }

    /**
     * Pauses the player if it is playing, then hides the bottom player and the selected label.
     */
    fun hideBottomPlayer() {
        viewModelScope.launch(Dispatchers.Main) {
            if (notificationAudioPlaybackUseCase.isPlaying()) {
                notificationAudioPlaybackUseCase.pause()
            }
            mutableUiState.value = mutableUiState.value.copy(showBottomPlayer = false, shouldShowSelectedLabel = false)
        }
    }

    /**
     * Logs a normal-player impression for the playing track, with an empty id when no track is
     * playing.
     */
    fun logCurrentTrack() {
        AudioAnalytics.logNormalPlayerImpression(
            bookId = mutableUiState.value.bookId,
            bookName = mutableUiState.value.bookName,
            targetTrackId = mutableUiState.value.playingTrack?.id ?: "",
        )
    }

    /**
     * Loads an album from scratch. It re-arms the first-change flag, clears the playing flag and
     * restarts the listening timer. It then normalizes the book id (an id the validator rejects
     * becomes empty) and fetches the categories. On success it rebuilds the state, logs the album
     * and sets up the player; on failure it logs the error and sets isError.
     */
    fun initLoad(
        bookId: String,
        bookName: String,
        audioResourceCategoryId: String,
        albumName: String,
        bookImageUrl: String,
        amountOfTime: Int,
        amountOfTracks: Int,
    ) {
        isFirstTime = true
        isPlaying = false
        resetDuration()

        val normalizedBookId = UlidValidator.normalizeId(bookId) ?: ""

        viewModelScope.launch {
            audioRepository.getAudioResourceCategories(normalizedBookId).onSuccess {
                mutableUiState.value = convertToAudioUiState(
                    it,
                    normalizedBookId,
                    bookName,
                    audioResourceCategoryId,
                    albumName,
                    bookImageUrl,
                    amountOfTracks,
                    amountOfTime,
                )
                logStudy()
                // The album name goes into initializeMediaPlayer's bookName parameter and from
                // there to playQuestion.
                initializeMediaPlayer(albumName)
            }.onFailure { error ->
                Logger.d(error)
                mutableUiState.value = mutableUiState.value.copy(isError = true)
            }
        }
    }

    /**
     * Resets the speed to 1.0, hands the loaded sections to the player, issues the player calls in
     * this order, and jumps to the saved track. loadTrackIndex is 1-based, so a saved index of 3
     * plays item 2 from position 0.
     */
    fun initializeMediaPlayer(
        bookName: String,
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            _playerControlState.value = _playerControlState.value.copy(audioSpeed = AudioSpeed.X1_0)
            notificationAudioPlaybackUseCase.apply {
                playQuestion(bookName, mutableUiState.value.bookImageUrl, mutableUiState.value.playerCellDataList)
                release()
                fadeVolume(AudioSpeed.X1_0.value)
                play()
                setLooping(false)
                prepare()
                playAt(loadTrackIndex() - 1, 0L)
            }
        }
    }

    fun pauseIfNeed() {
        viewModelScope.launch(Dispatchers.Main) {
            if (notificationAudioPlaybackUseCase.isPlaying()) {
                notificationAudioPlaybackUseCase.pause()
            }
        }
    }

    /**
     * Toggles from the player's own playing flag, not from the UI status.
     */
    fun playOrPause() {
        viewModelScope.launch(Dispatchers.Main) {
            when (notificationAudioPlaybackUseCase.isPlaying()) {
                true -> notificationAudioPlaybackUseCase.pause()
                false -> notificationAudioPlaybackUseCase.resume()
            }
        }
    }

    /**
     * Does nothing if already playing. Otherwise it clicks the current track again and, when the
     * state is not stable, resets the slider, shows the bottom player and prepares the player;
     * then it resumes.
     */
    fun playStart() {
        viewModelScope.launch {
            if (notificationAudioPlaybackUseCase.isPlaying()) return@launch
            mutableUiState.value.playingTrack?.let { clickTrackCell(it) }
            if (!mutableUiState.value.stable) {
                _sliderState.value = _sliderState.value.resetTime()
                mutableUiState.value = mutableUiState.value.copy(showBottomPlayer = true)
                notificationAudioPlaybackUseCase.prepare()
            }
            notificationAudioPlaybackUseCase.resume()
        }
    }

    /**
     * Hides the bottom player and resets the player.
     */
    fun releaseResources() {
        viewModelScope.launch(Dispatchers.Main) {
            hideBottomPlayer()
            notificationAudioPlaybackUseCase.reset()
        }
    }

    /**
     * Replaces the whole list state with a fresh default, dropping the loaded album.
     */
    fun clearState() {
        mutableUiState.value = AudioUiState()
    }

    /**
     * Sets scrollToPosition to -1, the same value selectPlayerCell stores when no section title
     * matches.
     */
    fun resetTrackIndex() {
        mutableUiState.value = mutableUiState.value.copy(scrollToPosition = -1)
    }

    /**
     * Runs initLoad only when the state's needsLoad is true; otherwise the current state is kept.
     */
    fun initLoadIfNeeded(
        bookId: String,
        bookName: String,
        audioResourceCategoryId: String,
        albumName: String,
        bookImageUrl: String,
        amountOfTime: Int,
        amountOfTracks: Int,
    ) {
        when (mutableUiState.value.needsLoad) {
            true -> initLoad(
                bookId = bookId,
                bookName = bookName,
                audioResourceCategoryId = audioResourceCategoryId,
                albumName = albumName,
                bookImageUrl = bookImageUrl,
                amountOfTime = amountOfTime,
                amountOfTracks = amountOfTracks,
            )
            false -> Unit
        }
    }

    /**
     * Moves to the next or previous track by track number. Forward from the last number wraps to
     * the first, and backward from the first stays on the first. With no playing track, the
     * current number counts as 1. first() and last() need a non-empty list whose first and last
     * sections have tracks.
     */
    fun seek(forward: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            val playerCellDataList = mutableUiState.value.playerCellDataList
            val currentTrackNumber = mutableUiState.value.playingTrack?.trackNumber ?: 1
            val firstTrackNumber = playerCellDataList.first().tracks.first().trackNumber
            val lastTrackNumber = playerCellDataList.last().tracks.last().trackNumber
            val changeTrackNumber = when (forward) {
                true -> if (lastTrackNumber != currentTrackNumber) currentTrackNumber + 1 else firstTrackNumber
                // For example, with numbers 1 to 5, forward from 5 gives 1, backward from 3 gives
                // 2, and backward from 1 gives 1.
                false -> if (firstTrackNumber != currentTrackNumber) currentTrackNumber - 1 else firstTrackNumber
            }
            var index = 0
            // Tracks are matched by trackNumber, not by position. Every match is played at its
            // flat 0-based index and selected, so numbers repeated across sections all match.
            val newList = playerCellDataList.mapIndexed { _, playerCellData ->
                playerCellData.copy(
                    tracks = playerCellData.tracks.map { track ->
                        index++
                        when (track.trackNumber) {
                            changeTrackNumber -> {
                                notificationAudioPlaybackUseCase.playAt(index - 1, 0L)
                                track.copy(selected = true)
                            }
                            else -> track.copy(selected = false)
                        }
                    },
                )
            }
            mutableUiState.value =
                mutableUiState.value.copy(playerCellDataList = newList, showBottomPlayer = true)
            _sliderState.value = _sliderState.value.resetTime()
            // The chosen item is set by playAt before this stop, prepare and resume sequence.
            notificationAudioPlaybackUseCase.stop()
            notificationAudioPlaybackUseCase.setLooping(false)
            notificationAudioPlaybackUseCase.prepare()
            notificationAudioPlaybackUseCase.resume()
        }
    }

    /**
     * Selects a track by id, plays it at its 1-based flat index minus one, and saves that index
     * for the album. Selecting the track that is already playing does nothing. With play true,
     * playOrPause then resumes a stopped player or pauses a playing one.
     */
    fun selectTrack(trackData: TrackData, play: Boolean = true) {
        viewModelScope.launch(Dispatchers.Main) {
            val currentPlayingId = mutableUiState.value.playingTrack?.id ?: ""
            if (currentPlayingId == trackData.id && notificationAudioPlaybackUseCase.isPlaying()) return@launch
            var index = 0
            val newList = mutableUiState.value.playerCellDataList.map { playerCellData ->
                playerCellData.copy(
                    tracks = playerCellData.tracks.map { track ->
                        index++
                        when (track.id) {
                            trackData.id -> {
                                notificationAudioPlaybackUseCase.playAt(index - 1, 0L)
                                appPreferences.saveLastAudioIndex(
                                    context,
                                    mutableUiState.value.selectedAlbumId,
                                    index.toString(),
                                )
                                track.copy(selected = true)
                            }
                            else -> track.copy(selected = false)
                        }
                    },
                )
            }
            mutableUiState.value =
                mutableUiState.value.copy(playerCellDataList = newList)
            mutableUiState.value = mutableUiState.value.copy(showBottomPlayer = true)
            _sliderState.value = _sliderState.value.resetTime()
            if (play) playOrPause()
        }
    }

    /**
     * Selects the section's first track without toggling playback, shows the bottom player as
     * paused, and scrolls to the section found by title; an unmatched title gives -1. The section
     * must have at least one track. selectTrack copies the state when it runs, so its update keeps
     * these fields.
     */
    fun selectPlayerCell(playerCellData: PlayerCellData) {
        val track = playerCellData.tracks.first()
        selectTrack(track, false)
        val position =
            mutableUiState.value.playerCellDataList.indexOfFirst { it.sectionTitle == playerCellData.sectionTitle }
        mutableUiState.value = mutableUiState.value.copy(
            showBottomPlayer = true,
            playbackType = PlaybackStatus.PAUSED,
            scrollToPosition = position,
        )
    }

    /**
     * Acts only when the online status changes. Coming online rebuilds the player with the loaded
     * album. Going offline pauses and resets the player and hides the bottom player.
     */
    fun setOnlineStatus(isOnline: Boolean) {
        if (mutableUiState.value.isOnline == isOnline) return
        mutableUiState.value = mutableUiState.value.copy(isOnline = isOnline)
        when (isOnline) {
            true -> initializeMediaPlayer(mutableUiState.value.albumName)
            false -> {
                viewModelScope.launch(Dispatchers.Main) {
                    if (notificationAudioPlaybackUseCase.isPlaying()) {
                        notificationAudioPlaybackUseCase.pause()
                    }
                    notificationAudioPlaybackUseCase.reset()
                }
                hideBottomPlayer()
            }
        }
    }

    /**
     * Like seek, but the next number is used as a 1-based flat position rather than matched
     * against trackNumber. Forward from the last track's number goes to 1, and backward from 1
     * goes to the last track's number. With five tracks, forward from 5 selects position 1 and
     * backward from 1 selects position 5. With no playing track nothing happens.
     */
    fun setPlaybackEnabled(forward: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            val playingTrack = mutableUiState.value.playingTrack
            val nextTrackNumber = when (forward) {
                true -> when (playingTrack?.trackNumber) {
                    // Going forward from the last track of the last section selects track number 1.
                    mutableUiState.value.playerCellDataList.last().tracks.last().trackNumber -> 1
                    else -> playingTrack?.trackNumber?.plus(1)
                }
                false -> when (playingTrack?.trackNumber) {
                    1 -> mutableUiState.value.playerCellDataList.last().tracks.last().trackNumber
                    else -> playingTrack?.trackNumber?.minus(1)
                }
            } ?: return@launch
            var index = 0
            val newList = mutableUiState.value.playerCellDataList.mapIndexed { _, playerCellData ->
                playerCellData.copy(
                    tracks = playerCellData.tracks.map { track ->
                        index++
                        when (index) {
                            nextTrackNumber -> {
                                notificationAudioPlaybackUseCase.playAt(index - 1, 0L)
                                track.copy(selected = true)
                            }
                            else -> track.copy(selected = false)
                        }
                    },
                )
            }
            mutableUiState.value =
                mutableUiState.value.copy(playerCellDataList = newList, showBottomPlayer = true)
            _sliderState.value = _sliderState.value.resetTime()
            notificationAudioPlaybackUseCase.stop()
            notificationAudioPlaybackUseCase.setLooping(false)
            notificationAudioPlaybackUseCase.prepare()
            notificationAudioPlaybackUseCase.resume()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The reset is launched in its own scope, because viewModelScope is cancelled once onCleared runs.
        CoroutineScope(Dispatchers.Main).launch { notificationAudioPlaybackUseCase.reset() }
    }

    companion object
}
