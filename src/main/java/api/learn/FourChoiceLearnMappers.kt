/*
 * Maps the four-choice learn query responses to the learn models, one word out for each word in,
 * with order kept. The first three mappers convert the part of speech with toJcPartOfSpeech, and
 * the studied-words mapper passes its part of speech and proficiency through as given.
 */
package api.learn

import app.graphql.GetFourChoicesGeneratedStudiedWordsQuery
import app.graphql.GetFourChoicesLearnGeneratedWordsQuery
import app.graphql.GetFourChoicesLearnPersonalizedWordsQuery
import app.graphql.GetFourChoicesLearnWordsQuery
import app.graphql.toJcPartOfSpeech

/** Response mappers of the four-choice learn queries, one word out per word in, order kept. */
fun GetFourChoicesLearnWordsQuery.Data.toLearnWords() = FourChoiceLearnWords(
    learnWords.map {
        // The arguments are positional, so their order must match LearnWord's constructor, with
        // isStocked last; only this mapper carries the stocked flag.
        FourChoiceLearnWords.LearnWord(
            it.id, it.english, it.japanese, it.partOfSpeech.toJcPartOfSpeech(),
            it.japaneseChoices, it.englishChoices, it.audioUrl, it.isStocked
        )
    }
)

fun GetFourChoicesLearnGeneratedWordsQuery.Data.toLearnGeneratedWords() = FourChoiceLearnGeneratedWords(
    learnGeneratedWords.map {
        FourChoiceLearnGeneratedWords.Word(
            it.id, it.english, it.japanese, it.partOfSpeech.toJcPartOfSpeech(),
            it.japaneseChoices, it.englishChoices, it.audioUrl
        )
    }
)

/**
 * The personalized words sit one level down, under the words list of learnPersonalizedWords.
 */
fun GetFourChoicesLearnPersonalizedWordsQuery.Data.toLearnPersonalizedWords() = FourChoiceLearnPersonalizedWords(
    learnPersonalizedWords.words.map {
        FourChoiceLearnPersonalizedWords.Word(
            it.id, it.english, it.japanese, it.partOfSpeech.toJcPartOfSpeech(),
            it.japaneseChoices, it.englishChoices, it.audioUrl
        )
    }
)

/**
 * Part of speech and proficiency are handed over unchanged, with no toJcPartOfSpeech call here.
 */
fun GetFourChoicesGeneratedStudiedWordsQuery.Data.toStudiedWords() = FourChoiceStudiedWords(
    generatedWordsByIds.map {
        FourChoiceStudiedWords.StudiedWord(
            it.id, it.english, it.japanese, it.partOfSpeech, it.audioUrl, it.proficiency
        )
    }
)
