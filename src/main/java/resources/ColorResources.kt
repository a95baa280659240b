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
    // onboard: onboarding step images
    @JvmField val onboardingNicknameImage: Int = R.drawable.onboard_nickname_image
    @JvmField val onboardingGenreImage: Int = R.drawable.onboard_genre_image
    @JvmField val onboardingGoalImage: Int = R.drawable.onboard_goal_image
    @JvmField val onboardingAbilityImage: Int = R.drawable.onboard_ability_image
    @JvmField val onboardingWordCountImage: Int = R.drawable.onboard_word_count_image
    @JvmField val onboardingReminderImage: Int = R.drawable.onboard_reminder_image
    // bookdetail: the download-size card
    @JvmField val fileSizeImage: Int = R.drawable.book_detail_file_size_image
}
