package app.worddetail.usecase

import app.word.model.WordDetailData
import app.word.repository.WordDetailRepository

class FetchWordDetailUseCaseImpl(private val wordDetailRepository: WordDetailRepository) :
    FetchWordDetailUseCase {
    override suspend fun fetch(word: String): Result<WordDetailData> {
        // A repository failure passes through unchanged; only a successful value is mapped into
        // WordDetailData.
        return wordDetailRepository.fetch(word).map {
            WordDetailData(
                rawHtml = it.originalHtml,
                satsumaUrl = it.satsumaUrl,
                weblioUrl = it.weblioUrl
            )
        }
    }
}
