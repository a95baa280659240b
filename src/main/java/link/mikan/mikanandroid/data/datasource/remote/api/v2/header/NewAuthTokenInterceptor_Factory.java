/*
 * Supplies NewAuthTokenInterceptor instances to the injection graph: get() takes a FirebaseAuth
 * from the stored provider and builds a fresh interceptor on every call, so nothing is cached
 * here, while the static create and newInstance build the factory or an interceptor directly;
 * whether separate interceptors share one FirebaseAuth depends only on that provider.
 */
package link.mikan.mikanandroid.data.datasource.remote.api.v2.header;

import javax.inject.Provider;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.header.NewAuthTokenInterceptor;

public final class NewAuthTokenInterceptor_Factory implements Factory {
  private final Provider<FirebaseAuth> firebaseAuthProvider;

  public NewAuthTokenInterceptor_Factory(Provider<FirebaseAuth> firebaseAuthProvider) {
    this.firebaseAuthProvider = firebaseAuthProvider;
  }

  @Override
  public NewAuthTokenInterceptor get() {
    return newInstance(firebaseAuthProvider.get());
  }

  public static NewAuthTokenInterceptor_Factory create(
      Provider<FirebaseAuth> firebaseAuthProvider) {
    return new NewAuthTokenInterceptor_Factory(firebaseAuthProvider);
  }

  public static NewAuthTokenInterceptor newInstance(FirebaseAuth firebaseAuth) {
    return new NewAuthTokenInterceptor(firebaseAuth);
  }
}
