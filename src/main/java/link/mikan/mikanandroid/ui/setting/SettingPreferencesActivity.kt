package link.mikan.mikanandroid.ui.setting

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import link.mikan.mikanandroid.R

/**
 * The settings screen: a toolbar over [SettingPreferencesFragment]. Written from its callers
 * (MyPageFragment opens it, the fragment asks it to [reloadSettings], [Hilt_SettingPreferencesActivity]
 * injects it); ui.home.SettingPreferencesActivity is the older screen on the older settings list.
 */
class SettingPreferencesActivity : Hilt_SettingPreferencesActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_preferences)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.toolbar_title_setting)
        if (savedInstanceState == null) reloadSettings()
    }

    /** Puts a new settings list in place, so every row shows what is stored now. */
    fun reloadSettings() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, SettingPreferencesFragment())
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
