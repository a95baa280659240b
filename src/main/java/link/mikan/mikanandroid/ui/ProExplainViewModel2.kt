package link.mikan.mikanandroid.ui

import android.content.SharedPreferences
import link.mikan.mikanandroid.data.user.AccountType

/** The pro explain's view model (written from its calls): the account type kept in the default preferences. */
class ProExplainViewModel2(private val preferences: SharedPreferences) {
    fun getAccountType(): AccountType =
        AccountType.entries.firstOrNull { it.name == preferences.getString("account_type", null) } ?: AccountType.NONE
}
