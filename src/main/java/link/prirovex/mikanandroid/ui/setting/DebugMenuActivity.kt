/*
 * Debug menu screen that binds its layout to DebugMenuViewModel and reacts to three LiveData
 * streams: messages become toasts, intents are started, and a trigger opens a dialog listing every
 * activity in the app's manifest. Opening the screen also posts a notification whose tap reopens
 * this activity, and it creates the notification channel first each time.
 */
package link.prirovex.mikanandroid.ui.setting

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import databinding.ActivityDebugMenuBinding
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.subscribe.ProRecommendFragment

class DebugMenuActivity : AppCompatActivity(), ProRecommendFragment.OnRecommendCloseListener {

    /**
     * Required by ProRecommendFragment.OnRecommendCloseListener, and closing the recommendation
     * needs no action here.
     */
    override fun onRecommendClose() {
    }

    private lateinit var binding: ActivityDebugMenuBinding
    private lateinit var viewModel: DebugMenuViewModel

    companion object {
        /**
         * Null and empty messages are dropped, so no blank toast appears.
         */
        private fun DebugMenuActivity.showMessage(message: String?) {
            if (message != null && message != "") {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
        }
        private fun DebugMenuActivity.startIntent(intent: Intent) {
            startActivity(intent)
        }
        private fun DebugMenuActivity.showActivityListDialog(show: Boolean?) {
            val packageManager = this.packageManager
            val packageInfo = packageManager.getPackageInfo(this.packageName, PackageManager.GET_ACTIVITIES)
            // Each pair holds the fully qualified class name, used for launching, and the part
            // after the last dot, used for display; a name with no dot displays as empty.
            val activities = packageInfo.activities.map { activity ->
                Pair(activity.name, activity.name.substringAfterLast('.', ""))
            }.toMutableList()
            if (activities.size > 1) {
                // Sorted by the short name, so the dialog lists activities alphabetically by class
                // name.
                activities.sortWith { (_, a), (_, b) -> compareValues(a, b) }
            }

            val dialog = AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_title_debug_menu_start_activity))
                    .setView(ListView(this).apply {
                        // The adapter gets the short names in the same order as activities, so a
                        // tapped position indexes straight back to its full class name.
                        adapter = ArrayAdapter(this@showActivityListDialog, R.layout.list_row_simple_unclickable, activities.map { (_, simpleName) -> simpleName })
                        setOnItemClickListener { parent, _, position, _ ->
                            val intent = Intent()
                            // An explicit intent built from the stored full name launches that
                            // activity; nothing here dismisses the dialog.
                            intent.setClassName(this@showActivityListDialog, activities[position].first)
                            startActivity(intent)
                        }
                    })
                    .create()
            dialog.show()
        }
    }


    /**
     * The channel and the notification builder share this id, and on API 26 and above it must
     * match for the notification to land in this channel.
     */
    private val channelId: String = "DEBUG_MENU_NOTIFICATION_CHANNEL"

    /**
     * 既定の通知チャンネルを作ります。チャンネルの存在判定は行わず、通知を出す前に毎回作ります。
     */
    private fun createNotificationChannel3() {
        // >= Oreo (API 26)より小さい端末では何もしない
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, getString(R.string.notification_channel_name_debug_menu), importance).apply {
                description = getString(R.string.notification_channel_description_debug_menu)
            }
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun showNotification() {
        createNotificationChannel3()
        val intent = Intent(this, DebugMenuActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)

        val builder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.img_mukeo)
                .setContentTitle(getString(R.string.notification_debug_menu_title))
                .setContentText(getString(R.string.notification_debug_menu_text))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent) // 通知辞タップ時の挙動を設定
                .setAutoCancel(false)


        with(NotificationManagerCompat.from(this)) {
            // The id is fixed at 2, so each post replaces the earlier debug notification instead
            // of adding another.
            notify(2, builder.build())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_debug_menu)
        viewModel = ViewModelProviders.of(this).get(DebugMenuViewModel::class.java)
        binding.lifecycleOwner = this
        // These observers are bound to this activity's lifecycle, so they deliver only while it is
        // started and stop when it is destroyed.
        viewModel.message.observe(this) { showMessage(it) }
        viewModel.startIntent.observe(this) { startIntent(it) }
        viewModel.showActivityList.observe(this) { showActivityListDialog(it) }

        // Runs on every onCreate, including after a configuration change, so the notification is
        // reposted each time.
        showNotification()
    }
}
