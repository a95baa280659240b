package wk

/** The word filter settings BookContent.filterWordsByMode reads (written from it). */
interface UserPreferences {
    val wordFilterType: Int
    val levelFilterType: Int
}
