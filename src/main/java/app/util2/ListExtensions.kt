package app.util2

import app.home.model.AudioTrackItem

fun List<AudioTrackItem>.sumCounts(): Int {
    val direct = sumOf { it.resource?.playbackSeconds ?: 0 }
    // Nested categories are summed only when this level totals zero seconds.
    if (direct != 0) return direct

    return sumOf { it.nestedTrack?.resources?.sumCounts() ?: 0 }
}

fun List<AudioTrackItem>.countEntries(): Int {
    val direct = count { it.resource != null }
    // Nested entries count only when no item here has a resource.
    if (direct != 0) return direct

    return sumOf { it.nestedTrack?.resources?.countEntries() ?: 0 }
}
