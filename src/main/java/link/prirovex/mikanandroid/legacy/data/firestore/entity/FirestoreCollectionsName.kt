/*
 * Holds the Firestore collection names as compile-time constants so that all callers spell each
 * collection the same way. Changing a value points every user of that constant at a different
 * collection.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.entity

object FirestoreCollectionsName {
    const val Words = "words"
    const val Tags = "tags"
    const val Chapters = "chapters"
    const val Books = "books"
    const val Authors = "authors"
    const val Publishers = "publishers"
    const val Users = "users"
    const val studied_words = "studied_words"
    const val StudiedBooks = "studied_books"
    const val StudiedChapters = "studied_chapters"
    const val AppVersions = "app_versions"

    const val GeneratedBooks = "generated_books"
    const val GeneratedChapters = "generated_chapters"
    const val GeneratedWords = "generated_words"

}
