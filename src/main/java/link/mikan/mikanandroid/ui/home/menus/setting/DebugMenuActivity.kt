/*
 * Debug screen that binds DebugMenuViewModel to its layout and reacts to three of its LiveData
 * streams. A non-empty message becomes a toast, and a posted intent is started. A
 * startActivityDialog event opens a dialog that lists every activity the app declares, and tapping
 * one launches it. Each onCreate also posts a notification whose tap reopens this screen. On
 * Android O and later the channel has to exist before notify, so createDebugMenuChannel runs
 * first.
 */
package link.mikan.mikanandroid.ui.home.menus.setting

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.databinding.DebugMenuBinding
import link.mikan.mikanandroid.ui.ActivityCallbacks
import link.prirovex.mikanandroid.ui.debug.DebugBaseActivity

class DebugMenuActivity : DebugBaseActivity(),
	ActivityCallbacks.OnMenuActionListener {

	private lateinit var binding: DebugMenuBinding
	private lateinit var viewModel: DebugMenuViewModel
	/**
	 * The channel creation and the notification builder both use this id, so the two must stay the
	 * same value.
	 */
	private val channelId = "DEBUG_MENU_NOTIFICATION_CHANNEL"

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// initialize layout
		binding = DataBindingUtil.setContentView(this, R.layout.activity_debug_menu)
		// initialize viewModel
		viewModel = ViewModelProviders.of(this).get(DebugMenuViewModel::class.java)
		binding.data = viewModel
		// Without a lifecycle owner the binding cannot observe the view model's LiveData, and
		// bound views would not update.
		binding.lifecycleOwner = this
		// observe
		viewModel.message.observe(this, Observer { msg ->
			if (!msg.isNullOrEmpty()) {
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
			}
		})
		viewModel.activityIntent.observe(this, Observer { intent ->
			startActivity(intent)
		})
		viewModel.startActivityDialog.observe(this, Observer { _ ->
			val list = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities.mapNotNullTo(mutableListOf()) {
				Pair(it.name, it.name.substringAfterLast('.', ""))
			}.apply { if (this.size > 1) this.sortWith(ActivityLabelComparator()) }
			// The rows show only labels. The click handler maps position back through the same
			// list to get the full class name.
			val adapter = ArrayAdapter(this, R.layout.list_row_simple_unclickable, list.map{ it.second })
			val listView = ListView(this).apply {
				this.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
					val intent = Intent().apply {
						// With a Context, setClassName targets this app's package, so the first
						// element must be a fully qualified class name.
						this.setClassName(this@DebugMenuActivity, list[position].first)
					}
					this@DebugMenuActivity.startActivity(intent)
				}
				this.adapter = adapter
			}
			AlertDialog.Builder(this).apply {
				this.setTitle(this@DebugMenuActivity.getString(R.string.dialog_title_debug_menu_start_activity))
				this.setView(listView)
			}.show()
		})

		showDebugMenuNotification()
	}

	override fun onDebugMenuDismissed() {}

	/**
	 * Android O 以降で Notification をもらうのに必要なチャンネル
	 */
	private fun createDebugMenuChannel() {
		// Notification channels exist only from API 26 on. Earlier versions skip this and use the
		// builder's priority instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val channel = NotificationChannel(
				channelId,
				getString(R.string.notification_channel_name_debug_menu),
				NotificationManager.IMPORTANCE_DEFAULT
			)
			channel.description = getString(R.string.notification_channel_description_debug_menu)
			val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			notificationManager.createNotificationChannel(channel)
		}
	}

	fun showDebugMenuNotification() {
		createDebugMenuChannel()
		// Request code and flags are both 0, and the Intent is the same on every call, so repeated
		// calls describe the same PendingIntent.
		val pendingIntent = PendingIntent.getActivity(
			this@DebugMenuActivity,
			0,
			Intent(this@DebugMenuActivity, DebugMenuActivity::class.java),
			0
		)
		val builder: NotificationCompat.Builder = NotificationCompat.Builder(this@DebugMenuActivity, channelId)
			.apply {
				setSmallIcon(R.drawable.img_mukeo)
				setContentTitle(getString(R.string.notification_debug_menu_title))
				setContentText(getString(R.string.notification_debug_menu_text))
				priority = NotificationCompat.PRIORITY_DEFAULT
				// タップした時の処理を、DebugMenuActivity の起動に
				setContentIntent(pendingIntent)
				// タップしたら消すか
				setAutoCancel(false)
			}
		with(NotificationManagerCompat.from(this@DebugMenuActivity)) {
			// A fixed id of 2 makes each call replace the earlier debug notification instead of
			// adding another.
			notify(DebugMenuActivity.DEBUG_MENU_NOTIFICATION_ID, builder.build())
		}
	}

	companion object {
		const val DEBUG_MENU_NOTIFICATION_ID = 2
	}
}
