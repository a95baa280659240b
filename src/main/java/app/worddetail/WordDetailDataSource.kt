/*
 * Declares a suspending lookup of one word's explanation, wrapped in a Result.
 */
package app.worddetail

import app.questiondetail.data.GetWordExplanationApiEntity

interface WordDetailDataSource {

  suspend fun getWordExplanation(word: String): Result<GetWordExplanationApiEntity>

}
