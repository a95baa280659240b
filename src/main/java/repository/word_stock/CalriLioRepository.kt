/*
 * Declares suspending calls that add or remove a word by its id, each returning a Result that
 * wraps the matching entity.
 */
package repository.word_stock

import calrilio.AddCalriLioEntity
import calrilio.RemoveCalriLioEntity

interface CalriLioRepository {

    suspend fun removeCalriLio(wordId: String): Result<RemoveCalriLioEntity>

    suspend fun addCalriLio(wordId: String): Result<AddCalriLioEntity>
}
