package app.util2

import app.home.model.AudioTrackItem

fun List<AudioTrackItem>.sumCounts(): Int {
    val direct = sumOf { it.resourcePart?.playbackSeconds ?: 0 }
    // Nested categories are summed only when this level totals zero seconds.
    if (direct != 0) return direct

    return sumOf { it.audioResourceCategory?.audioResourceNodes?.sumCounts() ?: 0 }
}

fun List<AudioTrackItem>.countEntries(): Int {
    val direct = count { it.resourcePart != null }
    // Nested entries count only when no item here has a resourcePart.
    if (direct != 0) return direct

    return sumOf { it.audioResourceCategory?.audioResourceNodes?.countEntries() ?: 0 }
}
