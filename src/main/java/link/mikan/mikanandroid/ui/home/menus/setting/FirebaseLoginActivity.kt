/*
 * Sign-in screen with two buttons. The mail button first reveals the mail and password fields, and
 * on later taps signs in with their text. The other button hands off to startAuthFlow. Each time
 * the screen returns to the foreground, onResume calls checkLoginState.
 */
package link.mikan.mikanandroid.ui.home.menus.setting

import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ViewIds
import link.mikan.mikanandroid.utils.checkLoginState
import link.mikan.mikanandroid.utils.signIn
import link.mikan.mikanandroid.utils.startAuthFlow

class FirebaseLoginActivity : AppCompatActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_firebase_login)

		findViewById<Button>(ViewIds.mail_sign_in_button).setOnClickListener {
			setUpAccount()
		}

		findViewById<Button>(ViewIds.auth_sign_in_button).setOnClickListener {
			startAuthFlow()
		}

		supportActionBar?.setTitle(R.string.toolbar_title_sign_in)

	}

	override fun onResume() {
		checkLoginState()
		super.onResume()

	}

	/** Shows the mail/password fields on the first tap, signs in with them afterwards. */
	private fun setUpAccount() {
		// This animates the visibility changes made just below inside the sign-in layout.
		TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(ViewIds.sign_in_layout))
		// The label's visibility records the state. GONE means this is the first tap, so the
		// fields are shown. Once the label is visible, every tap calls signIn.
		if (findViewById<TextView>(ViewIds.mail_adress_sign_in_textView).visibility == View.GONE) {
			findViewById<TextView>(ViewIds.mail_adress_sign_in_textView).visibility = View.VISIBLE
			findViewById<EditText>(ViewIds.mail_adress_editText).visibility = View.VISIBLE
			findViewById<EditText>(ViewIds.password_editText).visibility = View.VISIBLE
		} else {
			// The raw field text is passed on as it is, so empty fields arrive as empty strings.
			signIn(
				emailString = findViewById<EditText>(ViewIds.mail_adress_editText).text.toString(),
				passwordString = findViewById<EditText>(ViewIds.password_editText).text.toString()
			)
		}
	}

	companion object
}
