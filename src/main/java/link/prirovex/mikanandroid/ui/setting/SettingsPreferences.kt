package link.prirovex.mikanandroid.ui.setting

import android.content.SharedPreferences

/** The older settings over the default preferences; the older subscribe screen only creates it. */
class SettingsPreferences(private val preferences: SharedPreferences)
