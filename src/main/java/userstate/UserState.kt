package userstate

import com.google.firebase.auth.FirebaseUser

/** The Firebase sign-in state that the start screen checks. */
object UserState {
    /** Sign-in has to be (re)started while no Firebase user is signed in. */
    fun needsSignIn(user: FirebaseUser?): Boolean = user == null
}
