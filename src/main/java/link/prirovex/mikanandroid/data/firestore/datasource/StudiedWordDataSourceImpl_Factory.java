/*
 * Creates StudiedWordDataSourceImpl objects for injection, combining a FirebaseFirestore and a
 * FirebaseAuth taken from two held providers. get resolves both and hands them to newInstance,
 * while create wraps the two providers in a new factory for callers that need a Provider.
 */
package link.prirovex.mikanandroid.data.firestore.datasource;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import javax.inject.Provider;

public final class StudiedWordDataSourceImpl_Factory
    implements Provider<StudiedWordDataSourceImpl> {
  private final Provider<FirebaseFirestore> databaseProvider;

  private final Provider<FirebaseAuth> firebaseAuthProvider;

  public StudiedWordDataSourceImpl_Factory(
      Provider<FirebaseFirestore> databaseProvider,
      Provider<FirebaseAuth> firebaseAuthProvider) {
    this.databaseProvider = databaseProvider;
    this.firebaseAuthProvider = firebaseAuthProvider;
  }

  @Override
  public StudiedWordDataSourceImpl get() {
    // Both providers are read on every call, so the new data source gets whatever each provider
    // returns at that moment.
    return newInstance(databaseProvider.get(), firebaseAuthProvider.get());
  }

  public static StudiedWordDataSourceImpl_Factory create(
      Provider<FirebaseFirestore> databaseProvider,
      Provider<FirebaseAuth> firebaseAuthProvider) {
    return new StudiedWordDataSourceImpl_Factory(databaseProvider, firebaseAuthProvider);
  }

  public static StudiedWordDataSourceImpl newInstance(
      FirebaseFirestore database,
      FirebaseAuth auth) {
    return new StudiedWordDataSourceImpl(database, auth);
  }
}
