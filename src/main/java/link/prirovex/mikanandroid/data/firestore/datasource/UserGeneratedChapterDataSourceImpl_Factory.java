/*
 * Yields UserGeneratedChapterDataSourceImpl objects for injection, built from a FirebaseFirestore
 * and a FirebaseAuth held behind two providers. get fetches both values and passes them to
 * newInstance, and the static create returns a factory around the given providers. newInstance
 * also serves callers that already have both objects.
 */
package link.prirovex.mikanandroid.data.firestore.datasource;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import javax.inject.Provider;

public final class UserGeneratedChapterDataSourceImpl_Factory
    implements Provider<UserGeneratedChapterDataSourceImpl> {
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
    // Nothing is memoised: each call re-reads both providers and constructs a separate data
    // source.
    return newInstance(databaseProvider.get(), firebaseAuthProvider.get());
  }

  public static UserGeneratedChapterDataSourceImpl_Factory create(
      Provider<FirebaseFirestore> databaseProvider,
      Provider<FirebaseAuth> firebaseAuthProvider) {
    return new UserGeneratedChapterDataSourceImpl_Factory(
        databaseProvider, firebaseAuthProvider);
  }

  public static UserGeneratedChapterDataSourceImpl newInstance(
      FirebaseFirestore database,
      FirebaseAuth auth) {
    return new UserGeneratedChapterDataSourceImpl(database, auth);
  }
}
