/*
 * Implements the repository by passing each word id straight to the remote data source and turning
 * a successful response into an entity through the conversion extensions.
 */
package repository.word_stock

import remote.CalriLioRemoteDataSource
import calrilio.AddCalriLioEntity
import calrilio.RemoveCalriLioEntity
import calrilio.toAddCalriLioEntity
import calrilio.toRemoveCalriLioEntity

class CalriLioRepositoryImpl(
    private val remoteDataSource: CalriLioRemoteDataSource
) : CalriLioRepository {

    /**
     * Result.map converts only a success, so a failure from the data source is passed on as it is,
     * while an exception thrown inside the conversion is not caught.
     */
    override suspend fun removeCalriLio(wordId: String): Result<RemoveCalriLioEntity> =
        remoteDataSource.removeCalriLio(wordId).map { it.toRemoveCalriLioEntity() }

    override suspend fun addCalriLio(wordId: String): Result<AddCalriLioEntity> =
        remoteDataSource.addCalriLio(wordId).map { it.toAddCalriLioEntity() }
}
