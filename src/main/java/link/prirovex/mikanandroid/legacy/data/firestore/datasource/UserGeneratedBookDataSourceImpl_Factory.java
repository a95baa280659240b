/*
 * Builds UserGeneratedBookDataSourceImpl objects. The two providers for Firestore and FirebaseAuth
 * are stored at construction. Each get() fetches from both, database first, and forwards the pair
 * to newInstance(), creating a new data source per call. newInstance() also serves callers that
 * already hold both values.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource;

import javax.inject.Provider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

public final class UserGeneratedBookDataSourceImpl_Factory
    implements Provider {
  private final Provider<FirebaseFirestore> databaseProvider;

  private final Provider<FirebaseAuth> firebaseAuthProvider;

  public UserGeneratedBookDataSourceImpl_Factory(
      Provider<FirebaseFirestore> databaseProvider,
      Provider<FirebaseAuth> firebaseAuthProvider) {
    this.databaseProvider = databaseProvider;
    this.firebaseAuthProvider = firebaseAuthProvider;
  }

  @Override
  public UserGeneratedBookDataSourceImpl get() {
    return newInstance(databaseProvider.get(), firebaseAuthProvider.get());
  }

  /**
   * Static equivalent of the constructor, and it stores the same two providers unchanged.
   */
  public static UserGeneratedBookDataSourceImpl_Factory create(
      Provider<FirebaseFirestore> databaseProvider,
      Provider<FirebaseAuth> firebaseAuthProvider) {
    return new UserGeneratedBookDataSourceImpl_Factory(databaseProvider, firebaseAuthProvider);
  }

  public static UserGeneratedBookDataSourceImpl newInstance(FirebaseFirestore database,
      FirebaseAuth firebaseAuth) {
    return new UserGeneratedBookDataSourceImpl(database, firebaseAuth);
  }
}
