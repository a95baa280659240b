package helper

import android.app.Activity
import android.widget.Toast
import com.google.firebase.auth.FirebaseAuth
import link.mikan.mikanandroid.ui.login.LoginActivity
import link.prirovex.mikanandroid.R

/**
 * The older sign-in screen's Firebase calls, written from FirebaseLoginActivity: e-mail sign-in,
 * the app's other sign-in ways (the login screen), and closing once a signed-in user is back.
 */
object FirebaseLoginHelper {
    fun signInWithEmail(activity: Activity, email: String, password: String) {
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(activity, R.string.firebase_login_empty, Toast.LENGTH_SHORT).show()
            return
        }
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
            .addOnSuccessListener(activity) { activity.finish() }
            .addOnFailureListener(activity) { Toast.makeText(activity, R.string.firebase_login_failed, Toast.LENGTH_SHORT).show() }
    }

    fun startAlternativeSignIn(activity: Activity) {
        activity.startActivity(LoginActivity.createIntent(activity, false))
    }

    fun handleResume(activity: Activity) {
        if (FirebaseAuth.getInstance().currentUser?.isAnonymous == false) {
            activity.finish()
        }
    }
}
