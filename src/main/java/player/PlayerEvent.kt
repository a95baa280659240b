/*
 * Events a player publishes through its StateFlow, with Unknown as the starting value. Subtypes
 * are plain classes, not data classes, so each new instance compares unequal and StateFlow emits
 * it even when its fields repeat.
 */
package player

sealed class PlayerEvent {
    class IsPlayingChanged(
        val isPlaying: Boolean,
    ) : PlayerEvent()

    /**
     * プレイヤーのエラーイベント
     */
    class PlaybackError(
        val errorMessage: String,
    ) : PlayerEvent()

    /**
     * プレイヤーの状態変化イベント
     */
    class PlaybackStateChanged(
        val playbackState: PlaybackState,
    ) : PlayerEvent() {
        enum class PlaybackState {
            IDLE,
            BUFFERING,
            READY,
            ENDED,
        }
    }

    class PositionDiscontinuity(
        val oldItemIndex: Int,
        val newItemIndex: Int,
        val isReasonAutoTransition: Boolean,
    ) : PlayerEvent()

    class TracksChanged(
        val trackId: String,
    ) : PlayerEvent()

    object Unknown : PlayerEvent()
}
