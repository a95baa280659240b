/*
 * Gathers the Firestore collection names as compile-time constants, so every caller uses one
 * spelling for each collection.
 */
package link.prirovex.mikanandroid.data.firestore.entity

/**
 * Each value is the exact collection ID, so changing one points all readers and writers at a
 * different collection.
 */
object FirestoreCollectionsName {
    const val Books = "books"
    const val Chapters = "chapters"
    const val Words = "words"
    const val StudiedBooks = "studied_books"
    const val StudiedChapters = "studied_chapters"
    const val studied_words = "studied_words"
    const val GeneratedWords = "generated_words"
    const val GeneratedBooks = "generated_books"
    const val GeneratedChapters = "generated_chapters"
    const val Authors = "authors"
    const val Publishers = "publishers"
    const val Tags = "tags"
    const val Users = "users"
}
