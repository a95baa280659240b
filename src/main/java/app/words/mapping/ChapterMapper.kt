/*
 * Maps the chapter-save GraphQL mutation: its response reduces to the saved chapter's id, and the
 * app input copies id and name unchanged.
 */
package app.words.mapping

import app.graphql.SaveGeneratedChapterMutation
import app.study.input.SaveGeneratedChapterInput

fun SaveGeneratedChapterMutation.SaveGeneratedChapterData.toChapterResult(): ChapterResult {
    return ChapterResult(
        chapterId = saveGeneratedChapter.chapter.id,
    )
}

fun SaveGeneratedChapterInputApiEntity.toSaveChapterInput(): SaveGeneratedChapterInput {
    return SaveGeneratedChapterInput(
        chapterId = chapterId,
        name = name,
    )
}
