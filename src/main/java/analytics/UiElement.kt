/*
 * Names UI elements, each paired with a snake_case string held in stringVal. The strings equal the
 * lowercased constant names, except for BOOK_DETAIL_LOCK_BUTTON.
 */
package analytics

enum class UiElement(val stringVal: String) {
    STUDY_SETTING("study_setting"),
    STUDY_DETAIL_SETTING("study_detail_setting"),
    USER_GENERATED_WORDS("user_generated_words"),
    SETTING("setting"),
    FOUR_CHOICES_LEARN("four_choices_learn"),
    RANKUP_LEARN("rankup_learn"),
    CARD_LEARN("card_learn"),
    FOUR_CHOICES_LEARN_RESULT("four_choices_learn_result"),
    RANKUP_LEARN_RESULT("rankup_learn_result"),
    CARD_LEARN_RESULT("card_learn_result"),
    MENU_BANNER("menu_banner"),
    WORD_DETAILS("word_details"),
    /**
     * Its string adds show_detail, so code matching by string must use stringVal, not the constant
     * name.
     */
    BOOK_DETAIL_LOCK_BUTTON("book_detail_lock_show_detail_button"),
    BOOK_DETAIL_BOOK_READER("book_detail_book_reader"),
    BOOK_DETAIL_AUDIO_PLAYER("book_detail_audio_player"),
    INTERSTITIAL_SEASONAL_CAMPAIGN("interstitial_seasonal_campaign"),
    BOOK_LIST_PRO_BANNER("book_list_pro_banner"),
    BOOK_LIST_PRO_PLUS_BANNER("book_list_pro_plus_banner"),
    SEVEN_DAYS_FREE_TRIAL_OFFER("seven_days_free_trial_offer"),
    SUBSCRIPTION_VISIT_REMINDER("subscription_visit_reminder"),
    VOUCHER_CODE("voucher_code"),
    STUDY_HISTORY_BANNER("study_history_banner"),
    TOTAL_REVIEW_DECLARATION_DIALOG("total_review_declaration_dialog"),
}
