/*
 * Turns a fired alarm broadcast into a shown notification. onReceive reads title, text, channel,
 * type and request code from the intent extras with fallbacks, then moves the work into a
 * coroutine kept alive by goAsync. For the one-hour review type it queries the injected repository
 * for recent study data and picks one of three title and image variants at random, skipping the
 * notification when nothing qualifies. It then recreates the channel, builds the notification with
 * a tap intent into the setup activity, logs the send and posts it, and for repeating pushes
 * schedules the same reminder 24 hours after its stored time.
 */
package link.mikan.mikanandroid.notification.local

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import analytics.NotificationEvents
import app.notification.alarm.InjectingAlarmReceiver
import app.notification.alarm.PushAlarmBuilder
import app.notification.alarm.ReminderKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.Date
import javax.inject.Inject
import link.mikan.mikanandroid.DrawableIds
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.setup.SetupUserActivity
import app.util.NotificationPermissionUtil
import reminder.ReminderType
import app.reminder2.NotificationChannelType
import repository.OneHourTotalReviewWordsRepositoryImpl

class AlarmReceiver : InjectingAlarmReceiver() {

    /**
     * Read only on the one-hour path inside the coroutine; as a lateinit property, reading it
     * before injection has set it throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var oneHourRepository: OneHourTotalReviewWordsRepositoryImpl
    companion object

    private fun isNotificationAllowed(context: Context): Boolean {
        return NotificationPermissionUtil.isNotificationReady(context)
    }

    /**
     *  Build notification
     * @param context Context
     * @param localPushTitle Push title
     * @param contentText The message of the notification
     * @param bookId Book id
     * @param currentTime Current time
     * @param channelId The channel of the notification
     */
    private fun buildNotification(
        context: Context,
        channelId: String,
        localPushTitle: String,
        contentText: String,
        requestCode: Int,
        currentTime: Long,
        typeId: String,
        iconResId: Int?,
        bookId: String? = null,
    ): Notification {

        // The review intent needs a book id, so a null or empty bookId, including one from a
        // failed repository lookup, falls back to the general intent even for the one-hour type.
        val intent = when {
            typeId == ReminderType.ONE_HOUR_TOTAL_REVIEW_REMINDER.id && !bookId.isNullOrEmpty() -> {
                SetupUserActivity.createReviewNotificationIntent(
                    context = context,
                    bookId = bookId,
                    isFromOnboarding = true,
                    caller = "notification",
                    title = localPushTitle,
                    description = contentText,
                    imageUrl = "",
                    imageIcon = "",
                    notificationTime = currentTime,
                    channelId = channelId,
                    pushTypeId = typeId
                )
            }
            else -> SetupUserActivity.createNotificationIntent(
                context = context,
                isFromOnboarding = true,
                caller = "notification",
                title = localPushTitle,
                description = contentText,
                imageUrl = "",
                imageIcon = "",
                notificationTime = currentTime,
                channelId = channelId,
                pushTypeId = typeId
            )
        }

        // Keyed by requestCode: a later notification with the same code and an equal intent shares
        // this PendingIntent, and FLAG_UPDATE_CURRENT rewrites its extras with the newer ones.
        val pendingIntent = PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(context, channelId).apply {
            setContentTitle(localPushTitle)
            setContentText(contentText)
            setSmallIcon(DrawableIds.notificationSmallIcon)
            // The one-hour type shows the picked image expanded as a big picture, other types as a
            // large icon; onReceive sets iconResId only on the one-hour path, so other types
            // arrive with null and show no image.
            if (typeId == ReminderType.ONE_HOUR_TOTAL_REVIEW_REMINDER.id) {
                if (iconResId != null) {
                    val bitmap = drawableToBitmap(context, iconResId)
                    if (bitmap != null) {
                        setStyle(
                            NotificationCompat.BigPictureStyle()
                                .bigPicture(bitmap)
                        )
                    }
                }
            } else {
                if (iconResId != null) {
                    val largeIconBitmap = drawableToBitmap(context, iconResId)
                    if (largeIconBitmap != null) {
                        setLargeIcon(largeIconBitmap)
                    }
                }
            }
            setContentIntent(pendingIntent)
            setAutoCancel(true)
            // The pattern is delay then on-time: no wait, then 400 ms of vibration; auto-cancel
            // above dismisses the notification once tapped.
            setVibrate(longArrayOf(0, 400))
        }

        return builder.build()
    }

    /**
     * Create notification channel
     * @param context Context
     * @param channelId The channel of the notification
     * @param importance Importance of the notification
     **/
    private  fun createNotificationChannel(
        context: Context,
        channelId: String,
        importance: Int,
        channelName: String,
        channelDescription: String
    ) {
        val channel = NotificationChannel(channelId, channelName, importance).apply {
            description = channelDescription
        }
        // onReceive always passes the custom-reminder name and description, so whatever channelId
        // arrives is created under that name; for an existing id the system updates name and
        // description but keeps the importance already set.
        ContextCompat.getSystemService(context, NotificationManager::class.java)?.createNotificationChannel(channel)
    }

    /**
     * Removes the channel with the fixed id "prirovex_local_reminder" each time, before the channel
     * named in the intent is created.
     */
    private fun deleteNotificationChannel(context: Context) {
        ContextCompat.getSystemService(context, NotificationManager::class.java)
            ?.deleteNotificationChannel("prirovex_local_reminder")
    }

    private fun drawableToBitmap(context: Context, drawableResId: Int): Bitmap? {
        val drawable = AppCompatResources.getDrawable(context, drawableResId)
        // An unresolvable drawable returns null, and buildNotification then simply omits the
        // image.
        if (drawable == null) return null
        
        // Get drawable dimensions, with fallback when the intrinsic size is unknown
        val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: 308
        val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: 154
        
        // With both sizes unknown the bitmap is 308 by 154 at 4 bytes per pixel, 189,728 bytes,
        // and the drawable is stretched to fill it.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The base receiver runs first, before any injected field is read.
        super.onReceive(context, intent)
        if (context == null)return
        if (intent == null)return
        // Returns before goAsync when notifications can't be shown, so no pending result is left
        // open.
        if (!isNotificationAllowed(context))return

        // Read outside the coroutine; the default string resource is used when the extra is
        // absent.
        val prefKeyText = intent.getStringExtra("local_push_content_text") ?: context.getString(ResourceIds.defaultReminderText)

        try {
            // goAsync keeps the broadcast alive after onReceive returns; the finally below calls
            // finish on every path, including the early return@launch, otherwise the broadcast
            // would stay pending until the system times it out.
            val pendingResult = goAsync()
            // A new scope per broadcast on the Default dispatcher keeps the repository calls off
            // the main thread.
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
            scope.launch {
                try {
                    val currentTimeMillis = System.currentTimeMillis()
                    // toInt keeps only the low 32 bits of the millisecond clock, so the id can be
                    // negative; different milliseconds give different ids, so a new alert normally
                    // doesn't replace the previous one.
                    val nextNoticeId = System.currentTimeMillis().toInt()
                    var prefKeyBoolean //chỉ dùng cho push lặp lại
                    : Boolean
                    var requestCode: Int
                    var localPushTitle: String
                    var prefKeyTime // chỉ dùng cho push lặp lại
                    : Long
                    var channelId: String
                    var typeId: String
                    var iconResId: Int? = null
                    var bookId: String? = null
                    prefKeyBoolean = intent.getBooleanExtra("key_push_is_repeating", false)
                    // Missing extras default to request code 1000, time 0, not repeating, and the
                    // custom reminder channel and type.
                    requestCode = intent.getIntExtra("request_code", 1000)
                    prefKeyTime = intent.getLongExtra("key_push_time_in_millis", 0L)
                    localPushTitle =
                        intent.getStringExtra("local_push_title") ?: context.getString(ResourceIds.defaultReminderTitle)
                    channelId = intent.getStringExtra("channel_id") ?: NotificationChannelType.CUSTOM_REMINDER_CHANNEL.id
                    typeId = intent.getStringExtra("type_id") ?: ReminderType.EVERYDAY_CUSTOM_REMINDER.id
                    if (typeId == ReminderType.ONE_HOUR_TOTAL_REVIEW_REMINDER.id) {
                        val pref = AppPreferences.getInstance()
                        // With an interval of 60 minutes the cutoff is 60 × 60 × 1000 = 3,600,000
                        // ms before now, and all three queries share that same cutoff.
                        val offsetMinutes = pref.getOneHourTotalReviewIntervalMinutes(context)
                        val timeCutOff = Date(
                            currentTimeMillis - (offsetMinutes.toLong() * 60L * 1000L)
                        )
                        val bookIdResult = oneHourRepository.getWordBookId(timeCutOff)
                        // getOrNull turns a failed lookup into null instead of throwing.
                        bookId = bookIdResult.getOrNull()
                        val wordEnglishTextResult =
                            oneHourRepository.getWordEnglishText(timeCutOff)
                        val wordEnglishText = wordEnglishTextResult.getOrNull()
                        val wordCountResult = oneHourRepository.getCountWords(timeCutOff)
                        val wordCount = wordCountResult.getOrNull()
                        // A missing word, a missing count or a count of 0 or less ends the
                        // coroutine with no notification; the finally still finishes the
                        // broadcast.
                        if (wordEnglishText.isNullOrEmpty() ||
                            wordCount == null ||
                            wordCount <= 0
                        ) {
                            return@launch
                        }
                        val options = listOf(
                            DrawableIds.oneHourReviewPlainImage to context.getString(ResourceIds.oneHourReviewPlainTitle),
                            DrawableIds.oneHourReviewWordImage to context.getString(ResourceIds.oneHourReviewWordTitle, wordEnglishText),
                            DrawableIds.oneHourReviewCountImage to context.getString(ResourceIds.oneHourReviewCountTitle, wordCount)
                        )
                        // random() picks uniformly, so each variant appears about a third of the
                        // time, and the title and image always come from the same pair.
                        val picked = options.random()
                        localPushTitle = picked.second
                        iconResId = picked.first
                    }
                    // Delete existing notification channel
                    deleteNotificationChannel(context)
                    // Create a notification channel
                    createNotificationChannel(
                        context = context,
                        channelId = channelId,
                        importance = NotificationManager.IMPORTANCE_HIGH,
                        channelName = NotificationChannelType.CUSTOM_REMINDER_CHANNEL.channelName,
                        channelDescription = NotificationChannelType.CUSTOM_REMINDER_CHANNEL.description
                    )

                    // Build the notification
                    val nextNotification = buildNotification(
                        context = context,
                        channelId = channelId,
                        localPushTitle = localPushTitle,
                        contentText = prefKeyText,
                        requestCode = requestCode,
                        currentTime = currentTimeMillis,
                        typeId = typeId,
                        iconResId = iconResId,
                        bookId = bookId
                    )

                    // Log notification event
                    NotificationEvents.logNotificationSent(
                        title = localPushTitle,
                        description = prefKeyText,
                        imageUrl = "",
                        imageIcon = "",
                        time = currentTimeMillis,
                        channelId = channelId,
                        pushId = typeId
                    )
                    // Notify the user
                    NotificationManagerCompat.from(context).notify(nextNoticeId, nextNotification)

                    // Only repeating pushes reschedule: the next time is prefKeyTime plus
                    // 86,400,000 ms, counted from the stored time rather than now, so the clock
                    // time stays fixed even if this alarm fired late; the request code and the
                    // possibly replaced title carry over.
                    if (prefKeyBoolean) {
                        val nextTimeInMillis = prefKeyTime + (24 * 60 * 60 * 1000)
                        val reminderBuilder = PushAlarmBuilder(ReminderKind.REMINDER)
                            .withRequestCode(requestCode)
                            .withTitle(localPushTitle)
                            .withMessage(prefKeyText)
                            .withTimeInMillis(nextTimeInMillis)
                        reminderBuilder.schedule(context)
                    }
                } finally {
                    // Runs even after return@launch or an exception in the block, releasing the
                    // broadcast held by goAsync.
                    pendingResult.finish()
                }
            }
        } catch (e: Exception) {
            // Covers only starting the async work; exceptions thrown inside the coroutine happen
            // later and are outside this catch.
            e.printStackTrace()
        }
    }
}
