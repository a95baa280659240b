/*
 * A debug menu whose actions come from DebugMenuViewModel. The layout binds to the view model, and
 * onCreate observes three of its LiveData streams: one shows toasts, one starts intents and one
 * opens a picker of the activities declared in this package. Picking an entry launches that
 * activity by its full class name. Every onCreate also posts a notification whose tap reopens this
 * screen, creating its channel first on Android O and later.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.setting

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import databinding.LegacyActivityDebugMenuBinding
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.ui.CallbackHost
import viewmodel.DebugMenuViewModel

class DebugMenuActivity : AppCompatActivity(), CallbackHost.ActivityCallbacks {
    companion object {
    }

    private lateinit var binding: LegacyActivityDebugMenuBinding
    private lateinit var viewModel: DebugMenuViewModel
    /**
     * Used both when creating the channel and when building the notification, so the two must
     * match.
     */
    private val channelId = "DEBUG_MENU_NOTIFICATION_CHANNEL"

    /**
     * Notification channels exist only from API 26; on older versions nothing is created, and
     * NotificationCompat ignores the channel id.
     */
    private fun createNotificationChannel2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.notification_channel_name_debug_menu)
            val descriptionText = getString(R.string.notification_channel_description_debug_menu)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, name, importance).apply {
                description = descriptionText
            }
            // Register the channel with the system
            val notificationManager: NotificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.legacy_activity_debug_menu)
        // The view model is set on the binding, and lifecycleOwner is set so the layout's bindings
        // follow LiveData changes.
        viewModel = ViewModelProviders.of(this).get(DebugMenuViewModel::class.java)
                .also {
                    binding.viewModel = it
                    binding.lifecycleOwner = this
                }

        viewModel.toastMessage.observe(this, Observer { message -> showToast(message) })
        viewModel.intentEvent.observe(this, Observer { intent -> startActivityFromIntent(intent) })
        viewModel.pickerEvent.observe(this, Observer { launch -> showActivityPicker(launch) })

        showDebugNotification()
    }

    override fun onReady() {
    }

    private fun showToast(message: String?) {
        // Null and empty messages are dropped without showing a toast.
        if (message != null && message != "") {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun startActivityFromIntent(intent: Intent) {
        startActivity(intent)
    }

    private fun showActivityPicker(launch: Boolean?) {
        val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)

        // Each entry pairs the full class name with the text after the last dot, for example
        // "a.b.MainActivity" gives "MainActivity"; a name with no dot gives "".
        val activities = packageInfo.activities.mapTo(mutableListOf<Pair<String, String>>()) {
            Pair(it.name, it.name.substringAfterLast('.', ""))
        }
        // Sorting by short name keeps this list in the same order as the labels built next, so a
        // clicked position indexes the matching full name.
        activities.sortBy { it.second }
        val shortClassNames = activities.map { it.second }

        val adapter = ArrayAdapter<String>(this, R.layout.list_row_simple_unclickable, shortClassNames)
        val listView = ListView(this).apply {
            onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                launchActivityByName(activities, parent, view, position, id)
            }
            this.adapter = adapter
        }
        val dialog = AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_debug_menu_start_activity))
                .setView(listView)
                .create()
        dialog.show()
    }

    private fun launchActivityByName(activityNames: List<Pair<String, String>>, parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Uses the position within the sorted list; the other click arguments are not read.
        val name = activityNames[position].first
        val intent = Intent()
        intent.setClassName(this, name)
        startActivity(intent)
    }

    fun showDebugNotification() {
        // Create an explicit intent for an Activity in your app
        createNotificationChannel2()

        val intent = Intent(this, DebugMenuActivity::class.java)
        // Tapping the notification opens a new DebugMenuActivity, with request code 0.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(this, 0, intent, 0)

        val builder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.img_mukeo)
                .setContentTitle(getString(R.string.notification_debug_menu_title))
                .setContentText(getString(R.string.notification_debug_menu_text))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                // Set the intent that will fire when the user taps the notification
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)

        // The fixed id 2 means each call replaces the earlier debug notification rather than
        // adding another.
        with(NotificationManagerCompat.from(this)) {
            // notificationId is a unique int for each notification that you must define
            notify(2, builder.build())
        }
    }
}
