/*
 * Contract for adding or removing a book from favourites by its identifier.
 */
package repository

interface FavoriteBookRepository {
    suspend fun removeFavoriteBook(toeicId: String): Result<Boolean>
    suspend fun addFavoriteBook(toeicId: String): Result<Boolean>
}
