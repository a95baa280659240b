/*
 * Names each chapter-list failure to report, one per operation, with NONE meaning no error.
 */
package app.chapter

/**
 * エラーの種類
 */
enum class ChapterErrorState {
    NONE,
    ERROR_LOAD_CHAPTERS,
    ERROR_CREATE_NEW_CHAPTER,
    ERROR_EDIT_CHAPTER,
    ERROR_DELETE_CHAPTER,
    ERROR_IMPORT_WORDS_TO_CHAPTER,
    ERROR_DUPLICATE_NAME
}
