/*
 * Screen for restoring the database, with a toolbar and up navigation. Once requestRestart has
 * been called, destroying the activity launches MainActivity and kills the current process, so the
 * app starts over in a fresh process after the restore.
 */
package link.prirovex.mikanandroid.ui.setting

import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import link.mikan.mikanandroid.MainActivity
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.utils.S3Manager

class RestoreRealmActivity : AppCompatActivity() {

    init {
        // Runs when the activity object is constructed, before onCreate, and the returned client
        // is not kept.
        S3Manager.getUsEastClient()
    }

    /**
     * データベースの復元を伴う変更があり、アプリケーションの再開が必要
     */
    private var restartRequired = false

    fun requestRestart() {
        // The flag must be set before finish, because onDestroy reads it to decide whether to
        // restart.
        restartRequired = true
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restore_realm)

        findViewById<Toolbar>(R.id.toolbar).also {
            it.title = getString(R.string.nav_title_restore_database)
            setSupportActionBar(it)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }



    }

    override fun onDestroy() {
        if (restartRequired) {
            startActivity(Intent(this, MainActivity::class.java))
            // Killing the process right after the start request drops all of this process's
            // in-memory state.
            Process.killProcess(Process.myPid())
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
