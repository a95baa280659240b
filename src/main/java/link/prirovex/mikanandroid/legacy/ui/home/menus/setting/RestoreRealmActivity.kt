/*
 * A database restore screen with a toolbar and an Up button. requestRestart sets a flag and
 * finishes, and onDestroy then launches MainActivity and kills the current process. The init block
 * calls S3Manager.getUsEastClient when the activity object is constructed, before onCreate runs.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.setting

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import link.prirovex.mikanandroid.MainActivity
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.utils.S3Manager

class RestoreRealmActivity : AppCompatActivity() {
    init {
        S3Manager.getUsEastClient()
    }

    /**
     * Set only by requestRestart, so a finish through Up or back does not restart the app.
     */
    private var finishRequested = false

    fun requestRestart() {
        finishRequested = true
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.legacy_activity_restore_realm)
        findViewById<Toolbar>(R.id.toolbar).apply {
            title = getString(R.string.nav_title_restore_database)
            (this@RestoreRealmActivity as AppCompatActivity).setSupportActionBar(this)
        }

        supportActionBar!!.t(true)
    }

    override fun onDestroy() {
        if (finishRequested) {
            // The launch is requested before the process is killed; super.onDestroy below is
            // reached only when no restart was requested.
            startActivity(Intent(this, MainActivity::class.java))
            android.os.Process.killProcess(android.os.Process.myPid())
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        // Home finishes the screen and is still passed to the superclass.
        return super.onOptionsItemSelected(item)
    }
}
