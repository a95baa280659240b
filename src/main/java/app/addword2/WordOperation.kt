/*
 * Names the three kinds of change to a word: create, edit or delete.
 */
package app.addword2

enum class WordOperation {
    CREATE, EDIT, DELETE
}
