/*
 * Resets playback, then stores a copy of the position with isFinished set to true.
 */
package personalize.toeic.part2

// 提交学习记录后重置播放状态
fun PostRecordsReset(viewModel: PersonalizeToeicPart2ViewModel) {
    viewModel.resetPlaybackOf()
    viewModel.setPlaybackPosition(viewModel.playbackPosition.copy(isFinished = true))
}
