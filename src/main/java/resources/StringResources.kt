package resources

import link.prirovex.mikanandroid.R

/** Resource ids the shared components read under these names. */
object StringResources {
    @JvmField val sortAlphabet: Int = R.string.ui_sort_alphabet
    @JvmField val sortBookRawContent: Int = R.string.ui_sort_book_raw_content
    @JvmField val sortProficiency: Int = R.string.ui_sort_proficiency
    @JvmField val sortStudiedAsc: Int = R.string.ui_sort_studied_asc
    @JvmField val sortStudiedDesc: Int = R.string.ui_sort_studied_desc
    @JvmField val menuActionLabel: Int = R.string.personalize_menu_action // the personalize home's menu
}
