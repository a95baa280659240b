/*
 * Holds drawable resource ids under the names the shared components read. Despite the object's
 * name, every field is an R.drawable id and none is a colour. @JvmField lets Java code read them
 * as plain static fields. An object with the same name also exists in package resources, so the
 * import decides which one a caller gets.
 */
package res

import link.prirovex.mikanandroid.R

/** Resource ids the shared components read under these names. */
object ColorResources {
    /**
     * The field name drops the ui_ prefix that the resource name carries.
     */
    @JvmField val mode_selector_icon: Int = R.drawable.ui_mode_selector_icon
    /**
     * The left and right awareness stickers are separate drawables, not one image mirrored.
     */
    @JvmField val sticker_awareness_left: Int = R.drawable.sticker_awareness_left
    @JvmField val sticker_awareness_right: Int = R.drawable.sticker_awareness_right
    /**
     * Several stickers also have a separate landscape drawable under a _landscape name.
     */
    @JvmField val sticker_cheer_landscape: Int = R.drawable.sticker_cheer_landscape
    @JvmField val sticker_cute_eye: Int = R.drawable.sticker_cute_eye
    @JvmField val sticker_excitement_kira: Int = R.drawable.sticker_excitement_kira
    @JvmField val sticker_fight: Int = R.drawable.sticker_fight
    /**
     * There are three fight variants, each its own drawable.
     */
    @JvmField val sticker_fight_no_paper: Int = R.drawable.sticker_fight_no_paper
    @JvmField val sticker_fight_on_time: Int = R.drawable.sticker_fight_on_time
    @JvmField val sticker_glad: Int = R.drawable.sticker_glad
    @JvmField val sticker_goal_landscape: Int = R.drawable.sticker_goal_landscape
    @JvmField val sticker_happy: Int = R.drawable.sticker_happy
    @JvmField val sticker_heart: Int = R.drawable.sticker_heart
    @JvmField val sticker_hide: Int = R.drawable.sticker_hide
    @JvmField val sticker_impressed: Int = R.drawable.sticker_impressed
    @JvmField val sticker_kira_kira: Int = R.drawable.sticker_kira_kira
    @JvmField val sticker_kira_landscape: Int = R.drawable.sticker_kira_landscape
    @JvmField val sticker_network: Int = R.drawable.sticker_network
    @JvmField val sticker_shocked: Int = R.drawable.sticker_shocked
    @JvmField val sticker_sleep: Int = R.drawable.sticker_sleep
    @JvmField val sticker_sleepy: Int = R.drawable.sticker_sleepy
    @JvmField val sticker_smile: Int = R.drawable.sticker_smile
    @JvmField val sticker_sorry: Int = R.drawable.sticker_sorry
    @JvmField val sticker_sparkles: Int = R.drawable.sticker_sparkles
    /**
     * Each spoony, wink and sunglasses sticker has a kira, landscape or sway companion, listed as
     * a separate id.
     */
    @JvmField val sticker_spoony: Int = R.drawable.sticker_spoony
    @JvmField val sticker_spoony_kira: Int = R.drawable.sticker_spoony_kira
    @JvmField val sticker_squeeze_eyes_and_sorry: Int = R.drawable.sticker_squeeze_eyes_and_sorry
    @JvmField val sticker_sunglasses: Int = R.drawable.sticker_sunglasses
    @JvmField val sticker_sunglasses_landscape: Int = R.drawable.sticker_sunglasses_landscape
    @JvmField val sticker_surprise: Int = R.drawable.sticker_surprise
    @JvmField val sticker_wink: Int = R.drawable.sticker_wink
    @JvmField val sticker_wink_kira: Int = R.drawable.sticker_wink_kira
    /**
     * The sway and without-sway winks are two resources, so a caller picks one by name.
     */
    @JvmField val sticker_wink_sway: Int = R.drawable.sticker_wink_sway
    @JvmField val sticker_wink_without_sway: Int = R.drawable.sticker_wink_without_sway
    @JvmField val sticker_yabai: Int = R.drawable.sticker_yabai
    /**
     * The bookmark and omakase icon names also drop the ui_ prefix; their text labels are in
     * IconResources.
     */
    @JvmField val bookmarkIcon: Int = R.drawable.ui_bookmark_icon
    /**
     * Its label and icon label are IconResources.omakaseLabel and omakaseIconLabel.
     */
    @JvmField val omakaseIcon: Int = R.drawable.ui_omakase_icon
    // the part 3 and 4 practice's audio caution dialog
    @JvmField val audioCautionImage: Int = R.drawable.toeic_audio_caution
}
