package repository

/** The user's remembered words over the books studied (written from the word list's view model). */
interface StudiedBookRepository {
    suspend fun getRememberedWordCount(): Int
}
