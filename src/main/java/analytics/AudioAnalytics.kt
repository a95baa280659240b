/*
 * Builds analytics event data for the audio player's album details and normal player screens. Each
 * function gathers book and track fields into a property map and hands it, with an EventAction, a
 * location and an optional target, to EventTracker.buildEventData. It keeps no state.
 */
package analytics

object AudioAnalytics {
    fun logStartPlay(bookId: String, bookName: String, targetTrackId: String, isPlaying: Boolean) {
        val properties = hashMapOf(
            "book_id" to bookId,
            "book_name" to bookName,
            "target_track_id" to targetTrackId,
            "is_playing" to isPlaying,
        )
        // is_playing records the player state at the tap, so the same start_play target can be
        // told apart by whether playback was already running.
        EventTracker.buildEventData(EventAction.CLICK, properties, "audio_player_album_details", "start_play")
    }

    fun logAlbumImpression(bookId: String, bookName: String) {
        val properties = hashMapOf(
            "book_id" to bookId,
            "book_name" to bookName,
        )
        EventTracker.buildEventData(EventAction.IMPRESSION, properties, "audio_player_album_details")
    }

    /** A track's cell tapped in the album's list (current_track: it is the track already loaded). */
    fun logClickTrackCell(bookId: String, bookName: String, trackId: String, currentTrack: Boolean) {
        val properties = hashMapOf(
            "book_id" to bookId,
            "book_name" to bookName,
            "target_track_id" to trackId,
            "current_track" to currentTrack,
        )
        // target_track_id uses the same key as logStartPlay, so both click events can be joined on
        // it.
        EventTracker.buildEventData(EventAction.CLICK, properties, "audio_player_album_details", "track_cell")
    }

    fun logNormalPlayerImpression(bookId: String, bookName: String, targetTrackId: String) {
        val properties = hashMapOf(
            "book_id" to bookId,
            "book_name" to bookName,
            "target_track_id" to targetTrackId,
        )
        // The normal player impression reports the track under target_track_id but has no target.
        EventTracker.buildEventData(EventAction.IMPRESSION, properties, "audio_player_normal_player")
    }
}
