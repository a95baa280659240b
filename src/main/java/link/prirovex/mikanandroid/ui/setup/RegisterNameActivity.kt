/*
 * Hosts the name-registration screen. It opens the default Realm, loads the user from it into the
 * session helpers, keeps the soft keyboard shown, and on first creation adds one name fragment to
 * the container. The Realm instance belongs to this activity from onCreate until onDestroy closes
 * it.
 */
package link.prirovex.mikanandroid.ui.setup

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import io.realm.Realm
import link.prirovex.mikanandroid.R
import repository.UserRepository
import utils.ActivityHelper
import utils.FlowSwitch
import utils.UserSessionHelper

class RegisterNameActivity: AppCompatActivity() {
    companion object

    /**
     * Null until onCreate assigns it.
     */
    private var realm: Realm? = null

    private fun initRealmViews() {
        // Requires realm to be assigned first, so this must not run before onCreate opens it.
        val userModel = UserRepository.getUser(realm!!)
        UserSessionHelper.setUser(this,userModel)
        UserSessionHelper.setup(this)
        ActivityHelper.initialize(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_name)

        realm = Realm.getDefaultInstance()

        initRealmViews()
        // Requests the soft keyboard whenever the window takes focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        // Exactly one of the two name fragments is added to the container, chosen by FlowSwitch;
        // on recreation the restored one is kept.
        if(savedInstanceState == null && FlowSwitch.isEnabled()) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, RegisterNameAltFragment())
                .commit()
        } else if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, RegisterNameFragment())
                .commit()
        }
    }

    override fun onDestroy() {
        // Null-checked because realm is only assigned in onCreate; closed before super.onDestroy.
        realm?.close()
        super.onDestroy()
    }

}
