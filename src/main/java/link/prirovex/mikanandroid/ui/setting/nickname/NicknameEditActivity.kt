/*
 * Screen for editing the nickname. The companion builds the explicit intent that opens it, and
 * onCreate, after the base setup, hands the whole UI to the NicknameEditScreen composable.
 */
package link.prirovex.mikanandroid.ui.setting.nickname

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import ui.four_choices.composables.NicknameEditScreen

class NicknameEditActivity : NicknameBaseActivity() {

    companion object {
        /**
         * Takes no extras, since onCreate reads nothing from its intent.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, NicknameEditActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            NicknameEditScreen()
        }
    }
}
