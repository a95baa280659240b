/*
 * Sign-in screen that offers email login and an alternative sign-in, and hands the actual work to
 * FirebaseLoginHelper. The email button works in two steps: the first tap reveals the credential
 * fields, and a later tap signs in with what was typed. onResume lets the helper react whenever
 * the screen comes back.
 */
package link.prirovex.mikanandroid.ui.setting

import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import helper.FirebaseLoginHelper
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ViewIds

class FirebaseLoginActivity : AppCompatActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_firebase_login)


        findViewById<Button>(ViewIds.emailLoginButton).setOnClickListener { view ->
            TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(ViewIds.loginContainer))
            // The label's visibility serves as the step flag: while it is GONE, the fields are
            // hidden and a tap only reveals them.
            if (findViewById<TextView>(ViewIds.credentialsLabel).visibility == View.GONE) {
                findViewById<TextView>(ViewIds.credentialsLabel).visibility = View.VISIBLE
                findViewById<EditText>(ViewIds.emailInput).visibility = View.VISIBLE
                findViewById<EditText>(ViewIds.passwordInput).visibility = View.VISIBLE
            }
            else {
                FirebaseLoginHelper.signInWithEmail(this,
                        findViewById<EditText>(ViewIds.emailInput).text.toString(),
                        findViewById<EditText>(ViewIds.passwordInput).text.toString())
            }
        }

        findViewById<Button>(ViewIds.alternativeLoginButton).setOnClickListener { view ->
            FirebaseLoginHelper.startAlternativeSignIn(this)
        }

        supportActionBar?.setTitle(R.string.toolbar_title_sign_in)
    }

    override fun onResume() {
        // Called before super.onResume, so the helper runs ahead of the base class's resume work.
        FirebaseLoginHelper.handleResume(this)
        super.onResume()
    }
}
