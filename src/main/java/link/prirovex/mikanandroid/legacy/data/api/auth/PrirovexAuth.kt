/*
 * Wraps Firebase's callback-based Task APIs in RxJava Observables, so callers can get the
 * messaging push token or a Firebase ID token as a stream. Each Observable.create block starts its
 * Firebase call only on subscription. The Task completion listener then passes the result to
 * onNext or the failure to onError, and no branch calls onComplete. getUserToken picks its path
 * when it is called, not when it is subscribed: with no current user it signs in anonymously first
 * and then requests that new user's ID token.
 */
package link.prirovex.mikanandroid.legacy.data.api.auth

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.messaging.FirebaseMessaging
import logging.Logger
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

object PrirovexAuth {
    fun getPushToken(): Observable<String> {
        return Observable.create { emitter ->
            FirebaseMessaging.getInstance().token
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            emitter.onNext(task.result)
                        } else {
                            // fillInStackTrace() returns the same exception with its stack trace
                            // reset to this listener's thread, and a generic exception is created
                            // only when the Task carries none.
                            emitter.onError(task.exception?.fillInStackTrace()
                                    ?: Exception("Could not get push token"))
                        }
                    }
        }
    }

    fun getUserToken(): Observable<String> {
        val firebaseAuth = FirebaseAuth.getInstance()
        val user: FirebaseUser? = firebaseAuth.currentUser
        // The current user is read once here, so a user who signs in between this call and
        // subscription still goes down the anonymous sign-in branch.
        if (user == null) {
            //anonymous login
            return Observable.create { emitter ->
                firebaseAuth.signInAnonymously()
                        .addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                val newUser = firebaseAuth.currentUser
                                Logger.d("Firebase-UID-new", newUser?.uid)
                                if (newUser == null) {
                                    emitter.onError(Exception("Could not get token"))
                                }
                                // getIdToken(false) returns the cached ID token unless it has
                                // expired, which avoids a network refresh on every call.
                                newUser?.getIdToken(false)?.addOnCompleteListener {
                                    if (it.isSuccessful) {
                                        it.result?.token?.let { token -> emitter.onNext(token) }
                                    } else {
                                        emitter.onError(it.exception?.fillInStackTrace()
                                                ?: Exception("Could not get token"))
                                    }
                                }
                            } else {
                                emitter.onError(task.exception?.fillInStackTrace()
                                        ?: Exception("Could not get token"))
                            }
                        }
            }
        } else {
            Logger.d("Firebase-UID", user.uid)
            return Observable.create { emitter: ObservableEmitter<String> ->
                // Force refresh to false.
                user.getIdToken(false)
                        .addOnCompleteListener { task: Task<GetTokenResult> ->
                            if (task.isSuccessful) {
                                task.result?.token?.let { token -> emitter.onNext(token) }
                            } else {
                                emitter.onError(task.exception?.fillInStackTrace()?: Exception("Could not get token"))
                            }
                        }
            }
        }
    }
}
