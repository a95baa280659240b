package app.words.mapping

import app.graphql.AddGeneratedChapterMutation
import app.graphql.AddGeneratedWordsMutation
import app.study.input.AddGeneratedWordInput
import app.study.input.AddGeneratedWordsInput
import app.study.input.PartOfSpeech

// Written from their callers (GeneratedBookDataSourceImpl, app.word.entity.AddWordsMapper): the
// add-words request and response and their mapping to and from the GraphQL operation.

/** Words to add; bookId is the chapter the words go into. */
data class AddWordsRequest(val bookId: String, val words: List<Word>) {
    data class Word(val english: String, val japanese: String, val partOfSpeech: PartOfSpeech)
}

/** The ids the server gave the added words, in response order. */
data class AddWordsResponse(val chapters: List<Chapter>) {
    data class Chapter(val id: String)
}

object AddWordsMapper {
    fun toAddWordsInput(request: AddWordsRequest): AddGeneratedWordsInput =
        AddGeneratedWordsInput(
            chapterId = request.bookId,
            words = request.words.map { AddGeneratedWordInput(it.english, it.japanese, it.partOfSpeech) },
        )

    fun toAddWordsResponse(data: AddGeneratedWordsMutation.Data): AddWordsResponse =
        AddWordsResponse(data.addGeneratedWord.words.map { AddWordsResponse.Chapter(it.id) })
}

object AddChapterMapper {
    fun toAddChapterResponse(data: AddGeneratedChapterMutation.Data): AddChapterResponse =
        ChapterResult(chapterId = data.addGeneratedChapter.chapter.id)
}
