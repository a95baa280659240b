/*
 * Sort options for the sort menu, each carrying the string resource id shown as its label.
 */
package app.ui.components

import resources.StringResources

enum class SortOrder(val strRes: Int) {
    STUDIED_ASC(StringResources.sortStudiedAsc),
    STUDIED_DESC(StringResources.sortStudiedDesc),
    BOOK_RAW_CONTENT(StringResources.sortBookRawContent),
    PROFICIENCY(StringResources.sortProficiency),
    ALPHABET(StringResources.sortAlphabet),
}
