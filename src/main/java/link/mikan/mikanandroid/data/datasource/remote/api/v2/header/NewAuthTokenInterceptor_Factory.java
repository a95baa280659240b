package link.mikan.mikanandroid.data.datasource.remote.api.v2.header;

import Ya.a_2;

import com.google.firebase.auth.FirebaseAuth;

import na.d_2;

/**
 * Factory for NewAuthTokenInterceptor; each get() asks the provider for the FirebaseAuth instance
 * and wraps it in a fresh interceptor.
 */
public final class NewAuthTokenInterceptor_Factory implements d_2 {
  private final a_2<FirebaseAuth> firebaseAuthProvider;

  public NewAuthTokenInterceptor_Factory(a_2<FirebaseAuth> firebaseAuthProvider) {
    this.firebaseAuthProvider = firebaseAuthProvider;
  }

  @Override
  public NewAuthTokenInterceptor get() {
    return newInstance(firebaseAuthProvider.get());
  }

  public static NewAuthTokenInterceptor_Factory create(
      a_2<FirebaseAuth> firebaseAuthProvider) {
    return new NewAuthTokenInterceptor_Factory(firebaseAuthProvider);
  }

  /**
   * Constructs the interceptor from an explicit FirebaseAuth, bypassing the provider entirely.
   */
  public static NewAuthTokenInterceptor newInstance(FirebaseAuth firebaseAuth) {
    return new NewAuthTokenInterceptor(firebaseAuth);
  }
}
