/*
 * A titled section of tracks; MediaControllerPlayer flattens every section's tracks into one
 * playlist.
 */
package player

data class PlayerCellData(
    val sectionTitle: String,
    val tracks: List<TrackData>,
) {
    data class TrackData(
        val id: String = "",
        val trackNumber: Int = 0,
        val trackName: String = "",
        val audioUrl: String = "",
        val selected: Boolean = false,
    )
}
