package app.study.input

import app.study2.FourChoiceLearnWords
import repository.four_choices.FourChoicesLearnRepository

/**
 * The words of a learn test: a four-choice test of the words just learned (written from its callers, the
 * four-choice view model and its load steps, which set its answer as the question words).
 */
class FetchLearnTestingWordsUseCase(private val fourChoicesLearnRepository: FourChoicesLearnRepository) {
    /** The words the card learning kept as learned, in their order. */
    fun execute(): List<FourChoiceLearnWords.LearnWord> = fourChoicesLearnRepository.getLearnedWordsInIds()
}
