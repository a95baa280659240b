/*
 * An email sign-in screen. The first Login tap reveals the label and the email and password fields
 * with an animated layout change; any later tap passes the two fields' text to
 * FirebaseAuthManager.signIn. Sign-up is handed entirely to FirebaseAuthManager.signUp. Auth
 * watching starts again on every resume.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.setting

import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ViewIds
import managers.FirebaseAuthManager

class FirebaseLoginActivity : AppCompatActivity() {
    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_firebase_login)

        findViewById<Button>(ViewIds.loginButton).setOnClickListener { onLoginButtonClick(it) }
        findViewById<Button>(ViewIds.signUpButton).setOnClickListener { onSignUpButtonClick(it) }

        supportActionBar?.y(R.string.toolbar_title_sign_in)
    }

    override fun onResume() {
        FirebaseAuthManager.watchAuth(this)

        super.onResume()
    }

    private fun onLoginButtonClick(view: View) {
        // Started before the visibility changes so that the constraint layout animates them.
        TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(ViewIds.loginLayout))

        // The label's visibility marks whether the form is showing: while it is GONE, a tap only
        // reveals the fields and does not sign in.
        if (findViewById<TextView>(ViewIds.loginFormLabel).visibility == View.GONE) {
            findViewById<TextView>(ViewIds.loginFormLabel).visibility = View.VISIBLE
            findViewById<EditText>(ViewIds.emailEditText).visibility = View.VISIBLE
            findViewById<EditText>(ViewIds.passwordEditText).visibility = View.VISIBLE
        } else {
            FirebaseAuthManager.signIn(this,
                    findViewById<EditText>(ViewIds.emailEditText).text.toString(),
                    findViewById<EditText>(ViewIds.passwordEditText).text.toString())
        }
    }

    private fun onSignUpButtonClick(view: View) {
        FirebaseAuthManager.signUp(this)
    }
}
