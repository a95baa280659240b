/*
 * Defines the closed set of player events, each carrying only its own data: load state, play or
 * pause, position jumps between item indices, a track id, error text, and Unknown as the fallback.
 */
package player

/**
 * Sealed, so a when over these subclasses is exhaustive without an else branch.
 */
sealed class PlayerEvent {
    /**
     * ローディングやバッファリングのステータスを含む
     * 再生や一時停止のステータス変更は含まれない
     */
    data class PlaybackStateChanged(val playbackState: PlaybackState): PlayerEvent() {
        enum class PlaybackState {
            IDLE,
            BUFFERING,
            READY,
            ENDED,
        }
    }

    /**
     * 再生 or 一時停止(ユーザー操作による操作)のステータス変更
     */
    data class IsPlayingChanged(val isPlaying: Boolean): PlayerEvent()

    /**
     *  シーク操作などによる現在位置の変更
     */
    data class PositionDiscontinuity(
        val oldItemIndex: Int,
        val newItemIndex: Int,
        val isReasonAutoTransition: Boolean,
    ) : PlayerEvent()

    /**
     *  現在のトラックが変更されたとき
     */
    data class TracksChanged(val trackId: String): PlayerEvent()

    /**
     * エラーの理由が含まれる
     */
    data class PlaybackError(val errorMessage: String): PlayerEvent()

    /**
     * 未定義のイベントとして
     * 上記のいずれにも当てはまらない時に利用する
     */
    data object Unknown : PlayerEvent()
}
