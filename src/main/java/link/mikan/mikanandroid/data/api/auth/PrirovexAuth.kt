/*
 * Wraps Firebase tasks in RxJava Observables that yield either a Firebase ID token for the current
 * user or the messaging push token. getUserToken uses the signed-in user if there is one;
 * otherwise it signs in anonymously and then fetches the new user's token. Every branch follows
 * one pattern: a successful task calls onNext with the token, and a failed task calls onError with
 * the task's exception or a generic one. The work starts only on subscription and runs again for
 * each subscriber.
 */
package link.mikan.mikanandroid.data.api.auth

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging

import io.reactivex.Observable

import link.mikan.mikanandroid.utils.DebugLog

object PrirovexAuth {
    /**
     * The signed-in check happens when this is called, not when the Observable is subscribed, so a
     * user who signs in between call and subscription still takes this branch's choice.
     */
    fun getUserToken(): Observable<String> {
        val firebaseAuth = FirebaseAuth.getInstance()
        val currentUser = firebaseAuth.currentUser
        if (currentUser != null) {
            DebugLog.log("Firebase-UID", currentUser.uid)
            // getIdToken(false) returns Firebase's cached token unless it has expired, in which
            // case it fetches a new one.
            return Observable.create { emitter ->
                currentUser.getIdToken(false)
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            // A successful task with a null result or token emits nothing.
                            task.result?.token?.let { token ->
                                emitter.onNext(token)
                            }
                        } else {
                            emitter.onError(
                                task.exception?.fillInStackTrace()
                                    ?: Exception("Could not get token")
                            )
                        }
                    }

            }
        }

        // Reached only when no user was signed in at call time.
        return Observable.create { emitter ->
            firebaseAuth.signInAnonymously()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // Read again after sign-in so the new anonymous user is used; if it is
                        // null, nothing is emitted.
                        val newCurrentUser = firebaseAuth.currentUser
                        DebugLog.log("Firebase-UID-new", newCurrentUser?.uid)
                        // A failed token fetch here goes to onError, like the signed-in branch.
                        newCurrentUser?.getIdToken(false)?.addOnCompleteListener { t ->
                            if (t.isSuccessful) {
                                t.result?.token?.let { token -> emitter.onNext(token) }
                            } else {
                                emitter.onError(
                                    t.exception?.fillInStackTrace()
                                        ?: Exception("Could not get token")
                                )
                            }
                        }
                    } else {
                        emitter.onError(
                            task.exception?.fillInStackTrace()
                                ?: Exception("Could not get token")
                        )
                    }
                }
        }
    }

    fun getPushToken(): Observable<String> {
        return Observable.create { emitter ->
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // The registration token from the task is passed on unchanged.
                    emitter.onNext(task.result)
                } else {
                    emitter.onError(task.exception?.fillInStackTrace() ?: Exception("Could not get push token"))
                }
            }
        }
    }
}
