/*
 * Builds analytics records and sends them to an AWS Kinesis Firehose stream. init must run first:
 * it sets the lateinit preferences, context, recorder and stream name and reads the device id,
 * subscription status and trial flag, while the advertising id arrives later on a background
 * coroutine. track adds the notification permission and kingdom info to the caller's data, wraps
 * it in the envelope from the private buildEventData, logs the JSON, then saves and submits it on
 * Dispatchers.IO. The public overloads only rename or cast their arguments before calling track,
 * and recordData skips the envelope and sends a map as given.
 */
package analytics

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder
import com.amazonaws.regions.Regions
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.GsonBuilder
import generator.IdGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.data.model.AppPreferences
import app.model.TaskStatus
import app.study.input.SubscriptionStatus
import app.util.CognitoIdentityManager
import app.util.Logger
import java.util.HashMap
import java.util.Locale

object EventTracker {

    /**
     * serializeNulls keeps keys with null values, so a null value inside data is written as null
     * instead of being dropped.
     */
    private val gson = GsonBuilder().serializeNulls().create()

    /**
     * value is the lowercase string sent as kingdom_info.agreement.
     */
    enum class AgreementType(
        val value: String
    ) {
        KINGDOM("kingdom"), FIRESTORE("firestore")
    }

    /**
     * This field and the next three are set only by init; track reads all four, so calling it
     * before init throws UninitializedPropertyAccessException.
     */
    private lateinit var userManager: AppPreferences

    private lateinit var applicationContext: Context
    private lateinit var recorder: KinesisFirehoseRecorder
    private lateinit var streamName: String

    /**
     * Holds pro_plus, pro, pro_except_books or free; set by init and updateProStatus.
     */
    var proStatus: String? = null
        private set
    /**
     * Stays null until init's background lookup succeeds, so events tracked before then carry no
     * adid key.
     */
    var adid: String? = null
    var duid: String? = null
        private set

    /**
     * Sent on every enveloped event as in_freetrial; false until init or updateProStatus reads it.
     */
    private var inFreetrial: Boolean = false

    /**
     * adid, duid, uid, pro_status, location, target and ab_flags are added only when non-null,
     * while data and in_freetrial are always present.
     */
    private fun buildEventData(
        action: EventAction,
        data: Map<String, Any>?,
        location: String?,
        target: String?,
        abFlags: HashMap<String, String>?
    ): Map<String, Any?> {
        // The action is lowercased with Locale.US, so CLICK becomes click in any device locale;
        // the timestamp is in seconds, e.g. 1700000000123 ms becomes 1700000000.
        val params = hashMapOf<String, Any?>(
            "id" to IdGenerator().generate(),
            "action" to action.name.lowercase(Locale.US),
            "app_version" to "7.21.0",
            "os" to "android",
            "timestamp" to System.currentTimeMillis() / 1000,
            "os_version" to Build.VERSION.RELEASE,
            "device_name" to Build.DEVICE
        )
        adid?.let { params["adid"] = it }
        duid?.let { params["duid"] = it }
        // The uid comes from the Firebase user signed in at send time, so it is absent while
        // nobody is signed in.
        FirebaseAuth.getInstance().currentUser?.uid?.let {
            params["uid"] = it
        }
        proStatus?.let { params["pro_status"] = it }
        params["data"] = data
        location?.let { params["location"] = it }
        target?.let { params["target"] = it }
        abFlags?.let { params["ab_flags"] = it }
        params["in_freetrial"] = inFreetrial
        return params
    }

    /**
     * Returns a single key, e.g. {kingdom_info: {agreement: kingdom, status: undefined}} for a
     * kingdom user whose status is UNKNOWN__.
     */
    private fun buildKingdomInfo(): HashMap<String, Any> {
        val agreement: AgreementType = userManager.isKingdomUser(applicationContext).let { isKingdomUser ->
            if (isKingdomUser) return@let AgreementType.KINGDOM

            AgreementType.FIRESTORE
        }
        val status = userManager.getBraviNexStatus(applicationContext).let {
            // UNKNOWN__ maps to undefined; any other status is sent as its enum name in lowercase.
            if (it == TaskStatus.UNKNOWN__) return@let "undefined"

            it.name.lowercase(Locale.ROOT)
        }

        return hashMapOf("kingdom_info" to hashMapOf("agreement" to agreement.value, "status" to status))
    }

    private fun hasPermission(permission: String) =
        ContextCompat.checkSelfPermission(applicationContext, permission) == PackageManager.PERMISSION_GRANTED

    /** An event by the names the event builders use: props, the current and the destination element. */
    fun buildEventData(
        action: EventAction,
        props: Map<String, Any?>? = null,
        currentElement: String? = null,
        destinationElement: String? = null,
    ) = track(action, props?.let { HashMap(it) as HashMap<String, Any> }, currentElement, destinationElement)

    /** An event as AnalyticsLogger sends it: its properties (values of any type, nulls kept), the screen it happens on and the element. */
    @Suppress("UNCHECKED_CAST")
    fun trackEvent(action: EventAction, data: Map<String, Any?>? = null, location: String? = null, target: String? = null) =
        track(action, data?.let { HashMap(it) as HashMap<String, Any> }, location, target)

    /** An event by the names the trackers use: the screen it happens on (eventName) and the element (label). */
    fun logEvent(action: EventAction, data: HashMap<String, Any>? = null, eventName: String?, label: String? = null) =
        track(action, data, eventName, label)

    /** An event by the names EventLogger uses: the screen it happens on (viewName) and the experiment flags, sent as ab_flags. */
    @Suppress("UNCHECKED_CAST")
    fun logEvent(action: EventAction, data: HashMap<String, Any?>, viewName: String? = null, experimentFlags: HashMap<String, String>? = null) =
        track(action, data as HashMap<String, Any>, viewName, null, experimentFlags)

    // analytics/exam: the chapter unlock exam result's tracker
    /** An event by the names ExamResultTracker uses: its properties, the screen (screenName) and the element (goal). */
    fun trackEvent(action: EventAction, properties: HashMap<String, String>, screenName: String?, goal: String? = null) =
        track(action, HashMap<String, Any>(properties), screenName, goal)

    fun track(
        action: EventAction,
        data: HashMap<String, Any>? = null,
        location: String? = null,
        target: String? = null,
        abFlags: HashMap<String, String>? = null
    ) {
        // Checked per event, so a permission granted or revoked later shows up on the next record.
        val notificationPermission = hasPermission(
            Manifest.permission.POST_NOTIFICATIONS
        )
        // A caller's map is changed in place: it gains notification_permission and kingdom_info,
        // replacing any existing kingdom_info key; with null data a new map holds just these two.
        val omittedData = if (data != null) {
            data["notification_permission"] = notificationPermission
            data.putAll(buildKingdomInfo())
            data
        } else hashMapOf<String, Any>("notification_permission" to notificationPermission).apply {
            putAll(buildKingdomInfo())
        }
        val eventData = buildEventData(action, omittedData, location, target, abFlags)
        Logger.logTagged("EventTracker",  gson.toJson(eventData))
        // Sending runs on a new IO coroutine, so the caller never waits on disk or network; any
        // exception is caught and only logged.
        CoroutineScope(Job() + Dispatchers.IO).launch {
            try {
                // The trailing newline keeps each JSON record on its own line in the stream;
                // submitAllRecords then sends the records saved so far.
                recorder.saveRecord(gson.toJson(eventData) + "\n", streamName)
                recorder.submitAllRecords()

                Logger.log("firehose recorded : ${action.name}")
            } catch (e: Exception) {
                Logger.logError("firehose error " + e.localizedMessage)
            }
        }
    }

    /**
     * Sends a caller-built map without the envelope or the permission and kingdom fields; the log
     * shows its action key, or null if the map has none.
     */
    fun recordData(data: HashMap<String, Any?>) {
        Logger.logTagged("EventTracker",  gson.toJson(data))
        CoroutineScope(Job() + Dispatchers.IO).launch {
            try {
                recorder.saveRecord(gson.toJson(data) + "\n", streamName)
                recorder.submitAllRecords()

                Logger.log("firehose recorded : ${data["action"]}")
            } catch (e: Exception) {
                Logger.logError("firehose error " + e.localizedMessage)
            }
        }
    }

    fun init(context: Context) {
        // Keeping the application context rather than the one passed in means an Activity given
        // here is not held by this object.
        applicationContext = context.applicationContext

        userManager = AppPreferences.getInstance()
        duid = userManager.getOrCreateUuid(applicationContext)
        // Any status other than the three listed maps to free.
        proStatus = when (userManager.getSubscriptionStatus(applicationContext)) {
            SubscriptionStatus.pro_plus -> "pro_plus"
            SubscriptionStatus.pro -> "pro"
            SubscriptionStatus.pro_except_books -> "pro_except_books"
            else -> "free"
        }
        inFreetrial = userManager.isInFreeTrial(applicationContext)

        streamName = "example-logs-streams"
        // Records are buffered under the cache directory and sent to the AP_NORTHEAST_1 region
        // with credentials from CognitoIdentityManager.
        recorder = KinesisFirehoseRecorder(
            applicationContext.cacheDir,
            Regions.AP_NORTHEAST_1,
            CognitoIdentityManager.getAuthProvider()
        )
        // The advertising id lookup blocks, so it runs off the caller's thread; a null id is
        // turned into an exception, so both failures end in the same error log and adid stays
        // null.
        CoroutineScope(Job() + Dispatchers.IO).launch {
            try {
                AdvertisingIdClient.getAdvertisingIdInfo(applicationContext).id?.let { id ->
                    Logger.log("adid = $id")
                    adid = id
                    return@launch
                }
                throw Exception("cannot get adid")
            } catch (e: Exception) {
                Logger.logError(e.localizedMessage)
            }
        }
    }

    /**
     * Refreshes only proStatus and inFreetrial with the same mapping as init, using the given
     * context; it reads no lateinit field, so it does not depend on init.
     */
    fun updateProStatus(context: Context) {
        AppPreferences.getInstance().let { userManager ->

            proStatus = when (userManager.getSubscriptionStatus(context)) {
                SubscriptionStatus.pro_plus -> "pro_plus"
                SubscriptionStatus.pro -> "pro"
                SubscriptionStatus.pro_except_books -> "pro_except_books"
                else -> "free"
            }
            inFreetrial = userManager.isInFreeTrial(context)
        }
    }

}
