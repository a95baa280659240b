/*
 * Turns word-adding input into the request type, and reads the response back into a list of
 * chapter ids.
 */
package app.word.entity

import app.study.input.PartOfSpeech
import app.words.mapping.AddWordsRequest
import app.words.mapping.AddWordsResponse

/**
 * The chapter id is sent as the request's bookId, and each raw part-of-speech string is parsed
 * with PartOfSpeech.fromRawValue.
 */
fun AddWordsInput.toAddWordsRequest(): AddWordsRequest {
    return AddWordsRequest(
        bookId = this.chapterId,
        words = this.words.map {
            AddWordsRequest.Word(
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = PartOfSpeech.fromRawValue(it.partOfSpeech),
            )
        }
    )
}

/**
 * Keeps only each chapter's id, in response order.
 */
fun AddWordsResponse.toAddWordsResponse(): GeneratedChapter {
    return GeneratedChapter(
        ids = this.chapters.map {
            it.id
        }
    )
}
