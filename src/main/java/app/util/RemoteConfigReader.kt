/*
 * Exposes named remote config values read through PrirovexApplication, plus a shared
 * AppPreferences instance.
 */
package app.util

import android.content.Context
import link.mikan.mikanandroid.PrirovexApplication
import link.mikan.mikanandroid.data.model.AppPreferences

object RemoteConfigReader {
    /**
     * Fetched once when the object is first used, then reused by getSettings.
     */
    private val settings = AppPreferences.getInstance()

    /**
     * 単語並び順問題の選択肢
     */
    fun isDraggableWordOrderChoice(context: Context): Boolean {
        // Each getter resolves the application from the given context on every call, so it returns
        // whatever PrirovexApplication holds at that moment; the key strings must match the remote
        // config keys exactly.
        return PrirovexApplication
            .from(context)
            .getRemoteFlag("is_draggable_word_order_choice")
    }

    /**
     * 新規ユーザー向けリミテッドオファーのフラグ
     */
    fun isLimitedOfferForBrandNewAndroid(context: Context): Boolean {
        return PrirovexApplication
            .from(context)
            .getRemoteFlag("enabled_limited_offer_for_brand_new_android")
    }

    /**
     * rookie ユーザー向けリミテッドオファーのフラグ
     */
    fun isLimitedOfferForRookieAndroid(context: Context): Boolean {
        return PrirovexApplication
            .from(context)
            .getRemoteFlag("enabled_limited_offer_for_rookie_android")
    }

    fun getVouchers(context: Context): String? {
        return PrirovexApplication
            .from(context)
            .getRemoteString("vouchers")
    }

    /**
     * Returned as the raw string; no date parsing happens here.
     */
    fun getLatestTermsOfUseUpdatedDate(context: Context): String {
        return PrirovexApplication
            .from(context)
            .getRemoteString("latest_terms_of_use_updated_date")
    }

    fun getSettings(): AppPreferences {
        return settings
    }
}
