package resources

import link.prirovex.mikanandroid.R

/** Resource ids the shared components read under these names. */
object ColorResources {
    @JvmField val actionIcon: Int = R.drawable.ui_action_icon
    @JvmField val iconDrawable: Int = R.drawable.ui_icon_drawable
    @JvmField val leftControlDrawable: Int = R.drawable.ui_left_control_drawable
    @JvmField val rightControlDrawable: Int = R.drawable.ui_right_control_drawable
    @JvmField val textButtonIcon: Int = R.drawable.ui_text_button_icon
    @JvmField val titleIcon: Int = R.drawable.ui_title_icon
    @JvmField val img_helpshift_qr: Int = R.drawable.img_helpshift_qr
    @JvmField val maintenanceImage: Int = R.drawable.home_maintenance_image
    // part 1's audio caution, toeic/part1/ui/DontShowAgainDialog: the picture part 2's caution shows
    @JvmField val dialogHeaderImage: Int = R.drawable.toeic_audio_caution
    // the test result header's text colours: app/learning/result EvaluationResultHeaderUiState
    @JvmField val masterTestPassAll: Int = R.color.evaluation_master_test_pass_all
    @JvmField val masterTestPassRemembered: Int = R.color.evaluation_master_test_pass_remembered
    @JvmField val masterTestPass: Int = R.color.evaluation_master_test_pass
    @JvmField val masterTestHighScore: Int = R.color.evaluation_master_test_high_score
    @JvmField val masterTestMiddleScore: Int = R.color.evaluation_master_test_middle_score
    @JvmField val masterTestLowScore: Int = R.color.evaluation_master_test_low_score
    @JvmField val passAll: Int = R.color.evaluation_pass_all
    @JvmField val passRemembered: Int = R.color.evaluation_pass_remembered
    @JvmField val pass: Int = R.color.evaluation_pass
    @JvmField val highScore: Int = R.color.evaluation_high_score
    @JvmField val middleScore: Int = R.color.evaluation_middle_score
    @JvmField val lowScore: Int = R.color.evaluation_low_score
    // the result screens' selection mark and review button icons
    @JvmField val selectedIcon: Int = R.drawable.ic_selected
    @JvmField val buttonIcon: Int = R.drawable.ic_review_button
    // onboard: onboarding step images
    @JvmField val onboardingNicknameImage: Int = R.drawable.onboard_nickname_image
    @JvmField val onboardingGenreImage: Int = R.drawable.onboard_genre_image
    @JvmField val onboardingGoalImage: Int = R.drawable.onboard_goal_image
    @JvmField val onboardingAbilityImage: Int = R.drawable.onboard_ability_image
    @JvmField val onboardingWordCountImage: Int = R.drawable.onboard_word_count_image
    @JvmField val onboardingReminderImage: Int = R.drawable.onboard_reminder_image
    // bookdetail: the download-size card
    @JvmField val fileSizeImage: Int = R.drawable.book_detail_file_size_image
    // the study format tile's corner icon (app/brabebex/WordStudyScreen)
    @JvmField val cornerIcon: Int = R.drawable.mode_badge
}
