/*
 * Connects the signed-in Firebase user to Helpshift support screens. initHelpshift installs the
 * SDK that the screen methods rely on. showFaq and showContactUs first try to log the current user
 * into Helpshift and register the Firebase messaging push token, then open their screen.
 * Contact-us also passes subscription metadata and the uid as custom fields. A debug helper copies
 * ids and device details to the clipboard.
 */
package app.util

import com.helpshift.Helpshift
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.widget.Toast
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import link.mikan.mikanandroid.DrawableIds
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.data.model.HelpShiftMetadataInfo

/**
 * Handles helpshift support.
 */
object SupportManager {

    /**
     * Helpshift へ渡すようのユーザーを uid で表す Map を生成します。
     */
    private fun buildUidMap(): Map<String, Map<String, String>> {
        // With no signed-in user the uid becomes an empty string, so the field is still sent.
        val user = FirebaseAuth.getInstance().currentUser
        val uid = user?.uid
        return mapOf(
            "firebase_uid" to mapOf(
                "type" to "singleline",
                "value" to (uid ?: "")
            )
        )
    }

    /**
     * Helpshift へ渡すようのユーザーサブスクリプションのステータスを表す Map を生成します。
     */
    private fun buildSubscriptionMetadata(helpShiftMetadataInfo: HelpShiftMetadataInfo): Map<String, Any?> {
        // Values are passed through unchanged, nulls included.
        return mapOf(
            "duid" to helpShiftMetadataInfo.duid,
            "start_subscription_date" to helpShiftMetadataInfo.startSubscriptionDate,
            "pro_status" to helpShiftMetadataInfo.proStatus,
            "signup_date" to helpShiftMetadataInfo.signupDate,
            "school_name" to helpShiftMetadataInfo.schoolName,
            "is_joined_classroom" to helpShiftMetadataInfo.isJoinedClassroom,
            "redesign_status" to helpShiftMetadataInfo.redesignStatus,
            "db_status" to helpShiftMetadataInfo.dbStatus,
            "bandwidth_mbps" to helpShiftMetadataInfo.bandwidthMbps,
            "is_prirovex_free_trial" to helpShiftMetadataInfo.isPrirovexFreeTrial
        )
    }

    /**
     * Helpshift ユーザー情報設定
     */
    private fun identifyUser(activity: Context) {
        val authFirebaseUser = FirebaseAuth.getInstance().currentUser
        // Without a signed-in user only a toast is shown, and no login or token registration
        // happens; the calling screen still opens afterwards.
        if (authFirebaseUser == null) {
            Toast.makeText(activity, ResourceIds.notLoggedInMessage, Toast.LENGTH_LONG).show()
            return
        }

        var userName = AppPreferences.getInstance().getUserName(activity.getApplicationContext())

        val userId = authFirebaseUser.uid
        val email = authFirebaseUser.email
        // A missing email is sent as an empty string.
        val profile = mapOf(
            "userId" to userId,
            "userEmail" to (email ?: ""),
            "userName" to userName
        )
        Helpshift.login(profile)
        // The token arrives asynchronously, so registration may finish after the support screen
        // has opened; a failed fetch is only logged.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { result ->
            if (!result.isSuccessful) {
                Logger.logTagged(
                    "FirebaseInstanceId.getInstance",
                    result.exception.toString()
                )
                return@addOnCompleteListener
            }
            val token = result.result
            Helpshift.registerPushToken(token)
        }
    }

    /**
     * デバッグ用
     */
    fun copyDebugInfoToClipboard(context: Context) {
        val firebaseAuth = FirebaseAuth.getInstance().currentUser
        val uid = firebaseAuth?.uid ?: ""

        // The first argument combines the Firebase uid and the stored UUID; the format string
        // resource decides how the six values are laid out.
        val debugInfo = String.format(
            context.getString(ResourceIds.debugInfoFormat),
            "新ID: $uid \n旧ID: ${AppPreferences.getInstance().getOrCreateUuid(context)}",
            "学習状況\n",
            Build.VERSION.RELEASE,
            Build.DEVICE,
            context.getString(ResourceIds.debugInfoAppLabel),
            "7.21.0"
        )
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip has an empty label and plain-text content.
        val clip = ClipData.newPlainText("", debugInfo)
        cm.setPrimaryClip(clip)
    }

    /**
     * Helpshift へ渡すメタデータを設定します。
     */
    fun setCustomData(data: Map<String, String>) {
        // Sends the map as Helpshift user traits for the current user.
        Helpshift.addUserTrait(data)
    }

    fun initHelpshift(app: Application) {
        try {
            // Install errors are caught and only their message is logged, so the caller continues
            // even if setup fails.
            Helpshift.install(
                app,
                "YOUR_HELPSHIFT_PLATFORM_ID",
                "support-domain.example",
                mapOf(
                    "notificationIcon" to DrawableIds.notificationIcon,
                    "notificationLargeIcon" to DrawableIds.notificationLargeIcon,
                    "enableLogging" to false
                )
            )
        } catch (error: Throwable) {
            Logger.logError(error.localizedMessage)
        }
    }

    fun showFaq(activity: Activity) {
        // 識別のためにユーザーを紐づける
        identifyUser(activity)
        // An empty map opens the FAQs with default options.
        Helpshift.showFAQs(activity, emptyMap<String, Any>())
    }

    fun showContactUs(activity: Activity, metadata: HelpShiftMetadataInfo) {
        // 識別のためにユーザーを紐づける
        identifyUser(activity)
        // customMetadata carries the subscription details, and cifs carries the uid field built
        // above.
        Helpshift.showConversation(
            activity,
            mapOf(
                "customMetadata" to buildSubscriptionMetadata(metadata),
                "cifs" to buildUidMap()
            )
        )
    }
}
