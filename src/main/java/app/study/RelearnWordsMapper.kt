/*
 * Copies a learn-model RelearnWordsEntity into GetBrimeTecRelearnWordsEntity, keeping the book
 * name and mapping each word field by field in list order.
 */
package app.study

import app.learn.model.RelearnWordsEntity

fun RelearnWordsEntity.toRelearnWordsEntity(): GetBrimeTecRelearnWordsEntity =

    GetBrimeTecRelearnWordsEntity(
        bookName = this.bookName,
        relearnWords = this.relearnWords.map {
            // Named arguments match each value to its field whatever Word's declared order, and a
            // null audioUrl is passed through as null.
            GetBrimeTecRelearnWordsEntity.Word(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                audioUrl = it.audioUrl,
                partOfSpeech = it.partOfSpeech,
                englishChoices = it.englishChoices,
                japaneseChoices = it.japaneseChoices,
                isStocked = it.isStocked,
            )
        }
    )
