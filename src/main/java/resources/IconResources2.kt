/*
 * Holds a mix of drawable and string ids for the personalize home and the result screens. The
 * evaluation strings pair by name with the colour ids in resources.ColorResources: four messages,
 * pass all, pass remembered, pass and fail, and six details, for every master-test and plain case.
 */
package resources

import link.prirovex.mikanandroid.R

/** Resource ids the shared components read under these names. */
object IconResources2 {
    @JvmField val group_outlined: Int = R.drawable.ic_group_outlined // the personalize home's settings item
    @JvmField val description: Int = R.string.ui_description
    /**
     * A short field name for ui_title, which differs from the same-named resources in other
     * objects.
     */
    @JvmField val title: Int = R.string.ui_title
    // the result word list's section headers and retest button
    @JvmField val correctTitle: Int = R.string.result_correct_title
    @JvmField val incorrectTitle: Int = R.string.result_incorrect_title
    /**
     * The field name does not match its resource, result_word_count.
     */
    @JvmField val allCorrectCount: Int = R.string.result_word_count
    @JvmField val reTestQuestionButton: Int = R.string.result_retest_button
    /**
     * The review button's description text, paired by use with ColorResources.buttonIcon.
     */
    @JvmField val buttonIconDescription: Int = R.string.review_button_description
    // the test result header: app/learning/result EvaluationResultHeaderUiState, MasterTestResult
    @JvmField val modeSubtitle: Int = R.string.evaluation_mode_subtitle
    /**
     * The messages have a single fail case, while the details below split a failed score into
     * high, middle and low.
     */
    @JvmField val masterTestPassAllMessage: Int = R.string.evaluation_master_test_pass_all_message
    @JvmField val masterTestPassRememberedMessage: Int = R.string.evaluation_master_test_pass_remembered_message
    @JvmField val masterTestPassMessage: Int = R.string.evaluation_master_test_pass_message
    @JvmField val masterTestFailMessage: Int = R.string.evaluation_master_test_fail_message
    @JvmField val passAllMessage: Int = R.string.evaluation_pass_all_message
    @JvmField val passRememberedMessage: Int = R.string.evaluation_pass_remembered_message
    @JvmField val passMessage: Int = R.string.evaluation_pass_message
    @JvmField val failMessage: Int = R.string.evaluation_fail_message
    /**
     * Each detail id matches a ColorResources colour of the same stem, for example
     * masterTestHighScore.
     */
    @JvmField val masterTestPassAllDetail: Int = R.string.evaluation_master_test_pass_all_detail
    @JvmField val masterTestPassRememberedDetail: Int = R.string.evaluation_master_test_pass_remembered_detail
    @JvmField val masterTestPassDetail: Int = R.string.evaluation_master_test_pass_detail
    @JvmField val masterTestHighScoreDetail: Int = R.string.evaluation_master_test_high_score_detail
    @JvmField val masterTestMiddleScoreDetail: Int = R.string.evaluation_master_test_middle_score_detail
    @JvmField val masterTestLowScoreDetail: Int = R.string.evaluation_master_test_low_score_detail
    /**
     * The plain details mirror the master-test ones without the masterTest prefix.
     */
    @JvmField val passAllDetail: Int = R.string.evaluation_pass_all_detail
    @JvmField val passRememberedDetail: Int = R.string.evaluation_pass_remembered_detail
    @JvmField val passDetail: Int = R.string.evaluation_pass_detail
    @JvmField val highScoreDetail: Int = R.string.evaluation_high_score_detail
    @JvmField val middleScoreDetail: Int = R.string.evaluation_middle_score_detail
    @JvmField val lowScoreDetail: Int = R.string.evaluation_low_score_detail
    /**
     * These outcome strings have no evaluation_ prefix, unlike the result header strings above.
     */
    @JvmField val masterTestSuccess: Int = R.string.master_test_success
    @JvmField val masterTestFailedNoTicket: Int = R.string.master_test_failed_no_ticket
    @JvmField val testFailed: Int = R.string.test_failed
    @JvmField val rankUpSuccess: Int = R.string.rank_up_success
}
