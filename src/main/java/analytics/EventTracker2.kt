/*
 * Builds analytics events and sends each one as a JSON line to a Kinesis Firehose stream. init
 * must run first: it fills the device id, subscription state, trial flag and stream name, and
 * starts a background lookup of the advertising id. record merges the caller's data with the
 * notification permission and an agreement block, and buildEventParams wraps that with device and
 * user fields. record then saves and submits the event on an IO coroutine. updateUserStatus
 * refreshes the subscription and trial fields, so later events carry the new values.
 */
package analytics

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.model.TaskStatus
import app.study.input.SubscriptionStatus
import app.util.Logger
import identifier.IdGenerator
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.data.model.AppPreferences
import java.util.Locale

class EventTracker2(
    private val applicationContext: Context,
    private val applicationScope: CoroutineScope,
    private val gson: Gson,
    private val recorder: KinesisFirehoseRecorder,
    private val userManager: AppPreferences
) {

    /**
     * Read inside record's coroutine; if record runs before init, the read throws there, the catch
     * logs it and the event is dropped.
     */
    private lateinit var streamName: String
    /**
     * Stays null until the background lookup in init succeeds, so events recorded before then, or
     * after a failed lookup, carry no adid key.
     */
    private var advertisingId: String? = null
    private var deviceUid: String? = null
    private var proStatus: String? = null
    private var inFreeTrial: Boolean = false

    enum class AgreementType(val value: String) {
        KINGDOM("kingdom"),
        FIRESTORE("firestore")
    }

    fun init() {
        deviceUid = userManager.getOrCreateUuid(applicationContext)
        // Maps the three paid statuses to their names and any other status to free;
        // updateUserStatus repeats this mapping, so both must change together.
        proStatus = when (userManager.getSubscriptionStatus(applicationContext)) {
            SubscriptionStatus.pro -> "pro"
            SubscriptionStatus.pro_except_books -> "pro_except_books"
            SubscriptionStatus.pro_plus -> "pro_plus"
            else -> "free"
        }
        inFreeTrial = userManager.isPrirovexTrial(applicationContext)
        streamName = "prirovex-logs-streams"
        // get AdvertisingId in background
        applicationScope.launch(Dispatchers.IO) {
            runCatching {
                AdvertisingIdClient.getAdvertisingIdInfo(applicationContext).id
            }.onSuccess {
                Logger.info("EventTracker2 adid = $it")
                advertisingId = it
            }.onFailure {
                Logger.error(it.localizedMessage)
            }
        }
    }

    fun record(
        action: EventAction,
        data: Map<String, Any?>? = null,
        location: String? = null,
        target: String? = null,
        abFlags: Map<String, String>? = null
    ) {
        // add notification_permission to param
        val notificationPermissionGranted = hasPermission(Manifest.permission.POST_NOTIFICATIONS)
        val additionalParam =
            mapOf("notification_permission" to notificationPermissionGranted)
        // On duplicate keys the right-hand map wins, so a caller's notification_permission or
        // kingdom_info entry is replaced; e.g. {a=1, notification_permission=x} becomes {a=1,
        // notification_permission=true or false, kingdom_info={...}}.
        val mergedData = (data?.let { it + additionalParam } ?: additionalParam) + buildKingdomInfo()

        // build event param
        val eventParams = buildEventParams(
            action = action,
            data = mergedData,
            location = location,
            target = target,
            abFlags = abFlags
        )
        Logger.debug("EventTracker2 record", gson.toJson(eventParams))
        applicationScope.launch(Dispatchers.IO) {
            try {
                // The trailing newline separates this JSON record from the next one.
                // submitAllRecords then flushes every saved record, not just this one, and any
                // failure is only logged.
                recorder.saveRecord(gson.toJson(eventParams) + "\n", streamName)
                recorder.submitAllRecords()
                Logger.info("firehose recorded : ${action.name}")
            } catch (t: Throwable) {
                Logger.error("firehose error ${t.localizedMessage}")
            }
        }
    }

    private fun buildEventParams(
        action: EventAction,
        data: Map<String, Any?>?,
        location: String?,
        target: String?,
        abFlags: Map<String, String>?
    ): Map<String, Any?> {
        // Fixed fields come first, and the optional ones after data are added only when non-null,
        // so a missing value means an absent key rather than a null entry. timestamp is whole
        // seconds, e.g. 1234567 ms gives 1234.
        return mutableMapOf<String, Any?>(
            "id" to IdGenerator().next(),
            "action" to action.name.lowercase(Locale.US),
            "app_version" to "7.21.0",
            "os" to "android",
            "timestamp" to System.currentTimeMillis() / 1000,
            "os_version" to Build.VERSION.RELEASE,
            "device_name" to Build.DEVICE,
            "in_freetrial" to inFreeTrial,
        ).apply {
            put("data", data)
            advertisingId?.let {
                put("adid", it)
            }
            deviceUid?.let {
                put("duid", it)
            }
            // Read on every event, so the uid follows whichever Firebase user is signed in at that
            // moment.
            FirebaseAuth.getInstance().currentUser?.uid?.let { uid ->
                put("uid", uid)
            }
            proStatus?.let { put("pro_status", it) }
            location?.let {
                put("location", it)
            }
            target?.let {
                put("target", it)
            }
            abFlags?.let {
                put("ab_flags", it)
            }
        }.toMap()
    }

    /**
     * Nests agreement and status under a single kingdom_info key. The UNKNOWN__ status becomes
     * undefined, as does a null status, and any other status is its lowercased enum name.
     */
    private fun buildKingdomInfo(): HashMap<String, Any> {
        val agreementType =
            if (userManager.isKingdomEnabled(applicationContext)) AgreementType.KINGDOM
            else AgreementType.FIRESTORE

        val status = userManager.getBraviNexStatus(applicationContext)
            .takeIf { it != TaskStatus.UNKNOWN__ }
            ?.name
            ?.lowercase(Locale.ROOT)
            ?: "undefined"

        return hashMapOf(
            "kingdom_info" to hashMapOf(
                "agreement" to agreementType.value,
                "status" to status
            )
        )
    }

    /**
     * Leaves deviceUid, advertisingId and streamName as init set them.
     */
    fun updateUserStatus() {
        proStatus = when (userManager.getSubscriptionStatus(applicationContext)) {
            SubscriptionStatus.pro -> "pro"
            SubscriptionStatus.pro_except_books -> "pro_except_books"
            SubscriptionStatus.pro_plus -> "pro_plus"
            else -> "free"
        }
        inFreeTrial = userManager.isPrirovexTrial(applicationContext)
    }

    /**
     * Checked anew on each record call, so a permission change shows up in the next event.
     */
    private fun hasPermission(permission: String): Boolean {
        val result = ContextCompat.checkSelfPermission(applicationContext, permission)
        return result == PackageManager.PERMISSION_GRANTED
    }
}
