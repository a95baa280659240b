package app.home.model

import app.book.ResourcePart

/**
 * A category of a book's audio and its items, as AudioRepositoryImpl builds them and the audio
 * player's view model reads them. Written from those two; no file held them.
 */
data class AudioTrackDto(
    val category: AudioCategory?,
    val resources: List<AudioTrackItem>?,
)

data class AudioCategory(val id: String, val name: String)

/** An item: a nested category (nestedTrack) or a single resource, or both. */
data class AudioTrackItem(
    val nestedTrack: AudioTrackDto?,
    val resource: ResourcePart?,
)
