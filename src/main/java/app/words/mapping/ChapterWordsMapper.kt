package app.words.mapping

import app.graphql.SaveGeneratedWordsMutation
import app.study.input.SaveGeneratedWordInput
import app.study.input.SaveGeneratedWordsInput
import com.apollographql.apollo3.api.Optional

/**
 * Each saved word's id becomes a chapter id in the result, one entry per word.
 */
fun SaveGeneratedWordsMutation.Data.toChapters(): ChaptersResult =
    ChaptersResult(
        chapters = saveGeneratedWords.words.map { word ->
            ChaptersResult.Chapter(
                chapterId = word.id,
            )
        },
    )

/**
 * Builds the save request; only the word id passes through Optional.Present, while text and part of speech
 * are copied unchanged and list order is kept.
 */
fun SaveGeneratedWordsInputApiEntity.toSaveWordsRequest(): SaveGeneratedWordsInput {
    return SaveGeneratedWordsInput(
        chapterId = chapterId,
        words = words.map { word ->
            SaveGeneratedWordInput(
                id = Optional.Present(word.id),
                english = word.english,
                japanese = word.japanese,
                partOfSpeech = word.partOfSpeech,
            )
        },
    )
}
