/*
 * Implements BookListRepository by calling BookListRemoteDataSource on Dispatchers.IO and
 * converting each successful DTO with toEntity. A failed Result passes through unchanged, so
 * callers see the remote error as it is.
 */
package booklist.repository

import remote.BookListRemoteDataSource
import app.data.entity.BookListResult
import app.data.entity.BookTagsResult
import app.data.entity.toEntity
import app.data.entity.GetListBooksUrlEntity
import app.data.entity.GetTagsEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implementation of BookListRepository
 */
class BookListRepositoryImpl (
    private val remoteDataSource: BookListRemoteDataSource
) : BookListRepository {

    /**
     * withContext runs both the remote call and the conversion off the caller's dispatcher;
     * Result.map rethrows, rather than wraps, any exception thrown by toEntity.
     */
    override suspend fun getListBooksUrl(): Result<GetListBooksUrlEntity> =
        withContext(Dispatchers.IO) {
            remoteDataSource.getListBooksUrl().map { dto ->
                dto.toEntity()
            }
        }

    override suspend fun getTags(): Result<List<GetTagsEntity>> =
        withContext(Dispatchers.IO) {
            // The outer map works on the Result and the inner one on the list, converting each tag
            // DTO; an empty list stays empty.
            remoteDataSource.getTags().map { dto ->
                dto.map { it.toEntity() }
            }
        }

    override suspend fun getFavoriteBookIds(): Result<BookTagsResult> =
        withContext(Dispatchers.IO) {
            remoteDataSource.getFavoriteBookIds().map { dto ->
                dto.toEntity()
            }
        }

    override suspend fun getStudiedBookIDs(): Result<BookListResult> =
        withContext(Dispatchers.IO) {
            remoteDataSource.getStudiedBookIDs().map { dto ->
                dto.toEntity()
            }
        }
}
