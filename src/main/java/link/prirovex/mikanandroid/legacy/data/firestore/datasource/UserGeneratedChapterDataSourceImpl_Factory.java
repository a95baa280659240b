/*
 * Builds UserGeneratedChapterDataSourceImpl objects from stored Firestore and FirebaseAuth
 * providers. Each get() takes one value from each provider, database before auth, and passes them
 * to newInstance(), so repeated calls return distinct instances. Nothing besides the two providers
 * is kept between calls.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource;

import javax.inject.Provider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

public final class UserGeneratedChapterDataSourceImpl_Factory
    implements Provider {
  private final Provider<FirebaseFirestore> databaseProvider;

  private final Provider<FirebaseAuth> firebaseAuthProvider;

  public UserGeneratedChapterDataSourceImpl_Factory(
      Provider<FirebaseFirestore> databaseProvider,
      Provider<FirebaseAuth> firebaseAuthProvider) {
    this.databaseProvider = databaseProvider;
    this.firebaseAuthProvider = firebaseAuthProvider;
  }

  @Override
  public UserGeneratedChapterDataSourceImpl get() {
    return newInstance(databaseProvider.get(), firebaseAuthProvider.get());
  }

  public static UserGeneratedChapterDataSourceImpl_Factory create(
      Provider<FirebaseFirestore> databaseProvider,
      Provider<FirebaseAuth> firebaseAuthProvider) {
    return new UserGeneratedChapterDataSourceImpl_Factory(databaseProvider, firebaseAuthProvider);
  }

  /**
   * Takes both dependencies directly, so it works without any provider.
   */
  public static UserGeneratedChapterDataSourceImpl newInstance(FirebaseFirestore database,
      FirebaseAuth firebaseAuth) {
    return new UserGeneratedChapterDataSourceImpl(database, firebaseAuth);
  }
}
