/*
 * Passes favourite add and remove calls straight through to the data source, returning its Result
 * unchanged.
 */
package repository

import favoritebook.FavoriteBookDataSource

class FavoriteBookRepositoryImpl(
    private val favoriteBookDataSource: FavoriteBookDataSource,
) : FavoriteBookRepository {
    override suspend fun removeFavoriteBook(toeicId: String): Result<Boolean> = favoriteBookDataSource.removeFavoriteBook(toeicId)

    override suspend fun addFavoriteBook(toeicId: String): Result<Boolean> = favoriteBookDataSource.addFavoriteBook(toeicId)
}
