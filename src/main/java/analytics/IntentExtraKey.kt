/*
 * Maps each intent-extra identifier to the string key held in stringVal. The entries fall into
 * groups: category, study settings, the recommend dialog's scene, image and button titles, the
 * explain-screen skip flag, and a message. Callers read stringVal to get the key.
 */
package analytics

enum class IntentExtraKey(val stringVal: String) {
    EXTRA_CATEGORY("category"),

    EXTRA_STUDY_SETTING("setting"),
    EXTRA_STUDY_SETTING_REDSHEET("red_sheet"),
    EXTRA_STUDY_SETTING_JP_TO_EN("jp_to_en"),
    EXTRA_STUDY_SETTING_LISTENING("listening"),

    EXTRA_RECOMMEND_DIALOG_SCENE("scene"),
    EXTRA_RECOMMEND_DIALOG_SCENE__RANK_UP("rankup"),
    EXTRA_RECOMMEND_DIALOG_SCENE__DAILY_GOAL("clear_daily_goal"),
    EXTRA_RECOMMEND_DIALOG_SCENE__AFTER_TUTORIAL("after_tutorial"),
    EXTRA_RECOMMEND_DIALOG_IMAGE("image"),
    EXTRA_RECOMMEND_DIALOG_BUTTON_TITLE("button_title"),
    EXTRA_RECOMMEND_DIALOG_SUB_BUTTON_TITLE("sub_button_title"),
    EXTRA_RECOMMEND_DIALOG_CANCEL_BUTTON_TITLE("cancel_button_title"),

    EXTRA_SKIP_EXPLAIN_SCREEN("has_skipped_explain_screen"),

    EXTRA_MESSAGE("message")
}
