/*
 * Holds string resource ids as plain Int fields of an object, so Kotlin code reads them as
 * Strings.X and, through @JvmField, Java code reads them as static fields with no getter. The ids
 * come from two R classes: the unqualified R of this package and link.mikan.mikanandroid.R. Each
 * field copies its id once, when the object is first loaded.
 */
package link.prirovex.mikanandroid

/** String resource ids the page-info components read under these names. */
object Strings {
    /**
     * Resolved against this package's own R, unlike the account group below, which names
     * link.mikan.mikanandroid.R in full.
     */
    @JvmField val PageInfoShelfFormat: Int = R.string.ui_page_info_shelf_format
    // account: login screens
    @JvmField val alternateErrorMessage: Int = link.mikan.mikanandroid.R.string.alternate_error_message
    @JvmField val alternateErrorTitle: Int = link.mikan.mikanandroid.R.string.alternate_error_title
    @JvmField val dialogCancel: Int = link.mikan.mikanandroid.R.string.dialog_cancel
    @JvmField val dialogOk: Int = link.mikan.mikanandroid.R.string.dialog_ok
    @JvmField val errorMessage: Int = link.mikan.mikanandroid.R.string.error_message
    @JvmField val errorTitle: Int = link.mikan.mikanandroid.R.string.error_title
    /**
     * mailButton, mailButtonSecond and mailButtonThird are three separate resources, matched one
     * to one by mailTitle, mailTitleSecond and mailTitleThird further down.
     */
    @JvmField val mailButton: Int = link.mikan.mikanandroid.R.string.mail_button
    @JvmField val mailButtonSecond: Int = link.mikan.mikanandroid.R.string.mail_button_second
    @JvmField val mailButtonThird: Int = link.mikan.mikanandroid.R.string.mail_button_third
    @JvmField val mailFirst: Int = link.mikan.mikanandroid.R.string.mail_first
    @JvmField val mailTitle: Int = link.mikan.mikanandroid.R.string.mail_title
    @JvmField val mailTitleSecond: Int = link.mikan.mikanandroid.R.string.mail_title_second
    @JvmField val mailTitleThird: Int = link.mikan.mikanandroid.R.string.mail_title_third
    @JvmField val offlineMessage: Int = link.mikan.mikanandroid.R.string.offline_message
    @JvmField val reLoginButton: Int = link.mikan.mikanandroid.R.string.re_login_button
    @JvmField val reLoginMessage: Int = link.mikan.mikanandroid.R.string.re_login_message
    // home: the study data screen's summary
    @JvmField val study_data_remembered_question_count: Int = R.string.study_data_remembered_question_count
    /**
     * This group keeps the resource names unchanged as field names, unlike the camel-case fields
     * above, so a caller writes Strings.study_data_remembered_word_count.
     */
    @JvmField val study_data_remembered_word_count: Int = R.string.study_data_remembered_word_count
    @JvmField val study_data_summary_title: Int = R.string.study_data_summary_title
    @JvmField val study_data_total_studied_count: Int = R.string.study_data_total_studied_count
    @JvmField val study_data_total_studied_question_count: Int = R.string.study_data_total_studied_question_count
    @JvmField val study_data_total_studied_word_and_question_count: Int = R.string.study_data_total_studied_word_and_question_count
    // toeic: the skill report's score card (app/ui/pageinfo/PageInfoCard)
    @JvmField val PageInfoLogicalPageFormat: Int = R.string.page_info_logical_page_format
    /**
     * The three page-info ids here, like PageInfoShelfFormat at the top, come from this package's
     * R.
     */
    @JvmField val PageInfoRemainFormat: Int = R.string.page_info_remain_format
    @JvmField val PageInfoEditAllPage: Int = R.string.page_info_edit_all_page
}
