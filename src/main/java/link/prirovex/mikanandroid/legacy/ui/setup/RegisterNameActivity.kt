/*
 * Hosts a setup step. It opens the default Realm, prepares and starts SpeechPlayer with the stored
 * categories and calls SetupNavigator. It then adds RegisterGradeFragment or RegisterNameFragment
 * depending on SetupFlags.isRegistrationRequired.
 */
package link.prirovex.mikanandroid.legacy.ui.setup

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import io.realm.Realm
import link.prirovex.mikanandroid.R
import util.SetupFlags
import util.SetupNavigator
import util.SpeechPlayer
import category.CategoryRepository

class RegisterNameActivity : AppCompatActivity() {

    companion object {}

    private var realm: Realm? = null

    private fun setupSession() {
        // Requires realm to be assigned already, which is why onCreate opens it before calling
        // this.
        val realm = this.realm!!
        SpeechPlayer.setup(this, CategoryRepository.categories(realm))
        SpeechPlayer.start(this)
        SetupNavigator.navigate(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_name)

        realm = Realm.getDefaultInstance()
        setupSession()

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        // Fragments are added only when savedInstanceState is null; after recreation the fragment
        // manager restores the existing one, so adding again would stack a duplicate.
        if (savedInstanceState == null && SetupFlags.isRegistrationRequired()) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, RegisterGradeFragment())
                    .commit()
        } else if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, RegisterNameFragment())
                    .commit()
        }
    }

    override fun onDestroy() {
        realm?.close()
        super.onDestroy()
    }
}
