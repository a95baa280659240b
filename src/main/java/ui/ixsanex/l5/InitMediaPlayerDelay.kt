package ui.ixsanex.l5

/**
 * Resumes playback once the media player is initialized.
 */
suspend fun initMediaPlayerDelay(viewModel: PlaybackQuizViewModel) {
    // Playback resumes only from this step, after initialization has run.
    viewModel.nonNotificationPlaybackUseCase.resume()
}
