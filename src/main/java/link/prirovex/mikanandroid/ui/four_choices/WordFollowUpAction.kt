/*
 * Lists what can follow a word: nothing, adding it to my words, or changing its proficiency.
 */
package link.prirovex.mikanandroid.ui.four_choices

public enum class WordFollowUpAction {
    None,
    AddToMyWords,
    ChangeProficiency,
}
