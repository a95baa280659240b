package ui.ixsanex.l5

/**
 * Marks the player state as initialized and refreshes the total time.
 */
suspend fun initMediaPlayerUpdate(viewModel: PlaybackQuizViewModel) {
    // Set initialized before refreshing, so the refresh sees the initialized state.
    viewModel.playerState = viewModel.playerState.copy(initialized = true)
    viewModel.refreshTotalPlaybackTime()
}
