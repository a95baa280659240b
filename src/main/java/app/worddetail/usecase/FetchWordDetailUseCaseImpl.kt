/*
 * Gets a word's explanation from the repository and turns it into WordDetailData.
 */
package app.worddetail.usecase

import app.word.model.WordDetailData
import worddetail.WordDetailRepository

class FetchWordDetailUseCaseImpl(private val wordDetailRepository: WordDetailRepository) :
    FetchWordDetailUseCase {
    override suspend fun fetch(word: String): Result<WordDetailData> {
        // map converts only a success; a failure from the repository is passed through unchanged.
        return wordDetailRepository.getWordExplanation(word).map {
            WordDetailData(
                explanationHtml = it.originalHtml,
                satsumaUrl = it.satsumaUrl,
                weblioUrl = it.weblioUrl
            )
        }
    }
}
