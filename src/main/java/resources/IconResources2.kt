package resources

import link.prirovex.mikanandroid.R

/** Resource ids the shared components read under these names. */
object IconResources2 {
    @JvmField val description: Int = R.string.ui_description
    @JvmField val title: Int = R.string.ui_title
    // part: learn (the result word list's section headers and retest button)
    @JvmField val correctTitle: Int = R.string.result_correct_title
    @JvmField val incorrectTitle: Int = R.string.result_incorrect_title
    @JvmField val allCorrectCount: Int = R.string.result_word_count
    @JvmField val reTestQuestionButton: Int = R.string.result_retest_button
}
