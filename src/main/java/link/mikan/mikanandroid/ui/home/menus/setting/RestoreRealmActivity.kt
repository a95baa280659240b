/*
 * Screen for restoring the database, with a toolbar and up navigation. S3Manager.initialize runs
 * in init, once per instance and before onCreate. Calling finishAndRestart sets a flag and
 * finishes. onDestroy then starts MainActivity and kills the current process.
 */
package link.mikan.mikanandroid.ui.home.menus.setting

import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import link.mikan.mikanandroid.MainActivity
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.utils.S3Manager

class RestoreRealmActivity : AppCompatActivity() {

	/**
	 * This flag is set only by finishAndRestart. A plain finish or back press leaves it false, so
	 * no restart happens.
	 */
	private var restartOnDestroy = false

	init {
		S3Manager.initialize()
	}

	fun finishAndRestart() {
		restartOnDestroy = true
		finish()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_restore_realm)
		findViewById<Toolbar>(R.id.toolbar).apply {
			title = getString(R.string.nav_title_restore_database)
			setSupportActionBar(this)
		}.let {
			supportActionBar!!.setDisplayHomeAsUpEnabled(true)
		}
	}

	override fun onDestroy() {
		if (restartOnDestroy) {
			startActivity(Intent(this, MainActivity::class.java))
			Process.killProcess(Process.myPid())
		}
		super.onDestroy()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The up arrow finishes this screen, the same as pressing back.
		if (item.itemId == android.R.id.home) finish()
		return super.onOptionsItemSelected(item)
	}

}
