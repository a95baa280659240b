package player

/**
 * One section and its tracks. In MediaControllerPlayer, each track id becomes a media ID in the
 * playlist.
 */
data class PlayerCellData(
    val sectionTitle: String,
    val tracks: List<TrackData>,
) {
    data class TrackData(
        val id: String,
        val trackNumber: Int,
        val trackName: String,
        val audioUrl: String,
        val selected: Boolean,
    )
}
