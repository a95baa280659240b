/*
 * Declares the three import actions: none, add to my words, or change proficiency.
 */
package ui.learn.result

enum class ImportAction {
    None,
    AddToMyWords,
    ChangeProficiency,
}
