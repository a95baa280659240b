package chapter

import app.book.mapper.GetBookDetailInfoEntity
import app.word.entity.Book

/** A user-generated book's chapter as the book index sheet lists it (written from the user-generated book detail's call). */
fun Book.Chapter.toBookIndexChapter() = GetBookDetailInfoEntity.Chapter(id, name, totalCount, wordStudyTypes, progress)
