/*
 * Holds one audio track's id, title, track number and time value.
 */
package link.prirovex.mikanandroid.ui.book_detail

data class AudioTrackData(
    val id: String,
    val title: String,
    val trackNumber: Int,
    val time: Int,
)
