// Stands for Firebase Auth's FirebaseUser (firebase-auth, not served): a user held in memory by the FirebaseAuth stand-in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;

public class FirebaseUser implements UserInfo {
    private final FirebaseAuth auth;
    private final String uid;
    private String email;
    private final List<UserInfo> providers = new ArrayList<>();

    FirebaseUser(FirebaseAuth auth, String uid, String email) { this.auth = auth; this.uid = uid; this.email = email; }

    FirebaseUser withProvider(String providerId, String email) {
        providers.removeIf(p -> p.getProviderId().equals(providerId));
        providers.add(new Provider(providerId, uid, email));
        if (email != null) this.email = email;
        auth.changed(this);
        return this;
    }

    @Override public String getUid() { return uid; }
    @Override public String getProviderId() { return "firebase"; }
    @Override public String getEmail() { return email; }
    /**
     * Always null, unlike Firebase, which returns the profile's display name.
     */
    @Override public String getDisplayName() { return null; }
    /**
     * True whenever an e-mail is set; Firebase reports whether it was actually verified.
     */
    @Override public boolean isEmailVerified() { return email != null; }
    public boolean isAnonymous() { return providers.isEmpty(); }
    public List<? extends UserInfo> getProviderData() { return new ArrayList<>(providers); }

    /**
     * A plain local string, not the signed JWT Firebase returns.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) { return Tasks.forResult(new GetTokenResult("local." + uid)); }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        for (UserInfo p : providers) if (p.getProviderId().equals(credential.getProvider()))
            return Tasks.forException(new FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED", "User has already been linked to the given provider."));
        return Tasks.forResult(new AuthResult(withProvider(credential.getProvider(), credential.email)));
    }

    public Task<AuthResult> unlink(String providerId) {
        if (!providers.removeIf(p -> p.getProviderId().equals(providerId)))
            return Tasks.forException(new FirebaseAuthException("ERROR_NO_SUCH_PROVIDER", "User was not linked to an account with the given provider."));
        return Tasks.forResult(new AuthResult(this));
    }

    /**
     * Always succeeds; Firebase may fail with FirebaseAuthRecentLoginRequiredException when the
     * last sign-in is old.
     */
    public Task<Void> updateEmail(String email) { this.email = email; auth.changed(this); return Tasks.forResult(null); }

    /** Nothing is mailed: the address would change once the link is opened, which the stand-in cannot see. */
    public Task<Void> verifyBeforeUpdateEmail(String email, ActionCodeSettings settings) { return Tasks.forResult(null); }

    public Task<AuthResult> reauthenticateAndRetrieveData(AuthCredential credential) {
        if (credential.email != null && email != null && !credential.email.equals(email))
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_MISMATCH", "The supplied credentials do not correspond to the previously signed in user."));
        return Tasks.forResult(new AuthResult(this));
    }

    private static final class Provider implements UserInfo {
        private final String providerId, uid, email;
        Provider(String providerId, String uid, String email) { this.providerId = providerId; this.uid = uid; this.email = email; }
        @Override public String getUid() { return uid; }
        @Override public String getProviderId() { return providerId; }
        @Override public String getEmail() { return email; }
        @Override public String getDisplayName() { return null; }
        @Override public boolean isEmailVerified() { return email != null; }
    }
}
