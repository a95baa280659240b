/*
 * Maps relearn words into GetBrimeTecRelearnGeneratedWordsEntity, keeping the book name and the
 * order of the words.
 */
package app.study

import app.learn.model.RelearnGeneratedWordsEntity

/**
 * GetBrimeTecRelearnGeneratedWordsEntityに変換
 */
fun RelearnGeneratedWordsEntity.toCardRelearnWordsEntity(): GetBrimeTecRelearnGeneratedWordsEntity {
    return GetBrimeTecRelearnGeneratedWordsEntity(
        bookName = bookName,
        relearnWords = relearnWords.map {
            // The target Word has no isStocked field, so no stocked flag is carried into the
            // result.
            GetBrimeTecRelearnGeneratedWordsEntity.Word(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                audioUrl = it.audioUrl,
                partOfSpeech = it.partOfSpeech,
                englishChoices = it.englishChoices,
                japaneseChoices = it.japaneseChoices,

                )
        }
    )
}
