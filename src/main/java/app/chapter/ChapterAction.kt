/*
 * Lists the operations a chapter can undergo: create, edit and delete.
 */
package app.chapter

/**
 * 章の操作を表す
 */
enum class ChapterAction {
    CREATE, EDIT, DELETE
}
