/*
 * Builds UserGeneratedWordDataSourceImpl objects from a Firestore provider and a FirebaseAuth
 * provider kept as fields. get() queries both providers on every call, database first, then builds
 * a new data source through newInstance(). create() is a static shortcut that stores the same two
 * providers.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource;

import javax.inject.Provider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

public final class UserGeneratedWordDataSourceImpl_Factory
    implements Provider {
  private final Provider<FirebaseFirestore> databaseProvider;

  private final Provider<FirebaseAuth> firebaseAuthProvider;

  public UserGeneratedWordDataSourceImpl_Factory(
      Provider<FirebaseFirestore> databaseProvider,
      Provider<FirebaseAuth> firebaseAuthProvider) {
    this.databaseProvider = databaseProvider;
    this.firebaseAuthProvider = firebaseAuthProvider;
  }

  @Override
  public UserGeneratedWordDataSourceImpl get() {
    // A failure in either provider propagates out of this call, and no data source is returned.
    return newInstance(databaseProvider.get(), firebaseAuthProvider.get());
  }

  public static UserGeneratedWordDataSourceImpl_Factory create(
      Provider<FirebaseFirestore> databaseProvider,
      Provider<FirebaseAuth> firebaseAuthProvider) {
    return new UserGeneratedWordDataSourceImpl_Factory(databaseProvider, firebaseAuthProvider);
  }

  public static UserGeneratedWordDataSourceImpl newInstance(FirebaseFirestore database,
      FirebaseAuth firebaseAuth) {
    return new UserGeneratedWordDataSourceImpl(database, firebaseAuth);
  }
}
