// Stands for Firebase Auth's FirebaseAuth (com.google.firebase:firebase-auth, not served): sign-in is a plain
// stand-in that succeeds locally with a generated uid; users and sign-in methods are held in memory. As Firebase
// does, auth state listeners are called on the main thread.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    public interface AuthStateListener { void onAuthStateChanged(FirebaseAuth auth); }

    private static FirebaseAuth instance;
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, FirebaseUser> usersByEmail = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() { return currentUser; }
    public String getUid() { return currentUser == null ? null : currentUser.getUid(); }
    /**
     * Always null; Firebase gives a Task while a web sign-in is pending.
     */
    public Task<AuthResult> getPendingAuthResult() { return null; }

    public void addAuthStateListener(AuthStateListener l) { listeners.add(l); onMainThread(() -> l.onAuthStateChanged(this)); }
    public void removeAuthStateListener(AuthStateListener l) { listeners.remove(l); }

    synchronized Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        if (user.getEmail() != null) usersByEmail.put(user.getEmail(), user);
        notifyListeners();
        return Tasks.forResult(new AuthResult(user));
    }

    private void notifyListeners() { for (AuthStateListener l : listeners) onMainThread(() -> l.onAuthStateChanged(this)); }

    private static void onMainThread(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    static String newUid() { return UUID.randomUUID().toString().replace("-", "").substring(0, 28); }

    public Task<AuthResult> signInAnonymously() {
        return currentUser != null && currentUser.isAnonymous() ? Tasks.forResult(new AuthResult(currentUser)) : signIn(new FirebaseUser(this, newUid(), null));
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        // Any non-empty token is accepted, unlike Firebase, which verifies the signed token.
        if (token == null || token.isEmpty()) return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_CUSTOM_TOKEN", "The custom token is empty."));
        return signIn(new FirebaseUser(this, newUid(), null).withProvider("custom", null));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // A credential without an e-mail, as GoogleAuthProvider gives here, always makes a new
        // user with a fresh uid, unlike Firebase, which returns the account tied to that identity.
        FirebaseUser known = credential.email == null ? null : usersByEmail.get(credential.email);
        FirebaseUser user = known != null ? known : new FirebaseUser(this, newUid(), credential.email);
        return signIn(user.withProvider(credential.getProvider(), credential.email));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        // The password is never checked, only required non-empty; Firebase rejects a wrong one.
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) throw new IllegalArgumentException("Given String is empty or null");
        return signInWithCredential(new AuthCredential(EmailAuthProvider.PROVIDER_ID, EmailAuthProvider.PROVIDER_ID, email));
    }

    public boolean isSignInWithEmailLink(String link) {
        return link != null && link.contains("oobCode=") && link.contains("mode=signIn");
    }

    public Task<AuthResult> signInWithEmailLink(String email, String link) {
        if (!isSignInWithEmailLink(link)) return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_ACTION_CODE", "The sign-in link is not valid."));
        return signInWithCredential(EmailAuthProvider.getCredentialWithLink(email, link));
    }

    /** Nothing is mailed: the stand-in only accepts the request. */
    public Task<Void> sendSignInLinkToEmail(String email, ActionCodeSettings settings) {
        if (settings == null || !settings.canHandleCodeInApp()) return Tasks.forException(new IllegalArgumentException("handleCodeInApp must be true"));
        return Tasks.forResult(null);
    }

    public Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        FirebaseUser user = usersByEmail.get(email);
        List<String> methods = new ArrayList<>();
        // Only emailLink is reported, even after a password sign-in; Firebase reports password for
        // those.
        if (user != null) for (UserInfo info : user.getProviderData()) if (EmailAuthProvider.PROVIDER_ID.equals(info.getProviderId())) methods.add(EmailAuthProvider.EMAIL_LINK_SIGN_IN_METHOD);
        return Tasks.forResult(new SignInMethodQueryResult(methods));
    }

    public synchronized void signOut() {
        currentUser = null;
        notifyListeners();
    }

    synchronized void changed(FirebaseUser user) {
        if (user.getEmail() != null) usersByEmail.put(user.getEmail(), user);
    }
}
