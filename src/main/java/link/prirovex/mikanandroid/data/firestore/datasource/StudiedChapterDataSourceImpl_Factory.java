/*
 * Builds StudiedChapterDataSourceImpl objects for injection from two dependencies, a
 * FirebaseFirestore and a FirebaseAuth, each held behind its own provider. get reads both
 * providers and passes the values to newInstance. The static create is the usual way to obtain the
 * factory, and newInstance builds a data source from objects already in hand.
 */
package link.prirovex.mikanandroid.data.firestore.datasource;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import javax.inject.Provider;

public final class StudiedChapterDataSourceImpl_Factory
    implements Provider<StudiedChapterDataSourceImpl> {
  private final Provider<FirebaseFirestore> databaseProvider;

  private final Provider<FirebaseAuth> firebaseAuthProvider;

  public StudiedChapterDataSourceImpl_Factory(
      Provider<FirebaseFirestore> databaseProvider,
      Provider<FirebaseAuth> firebaseAuthProvider) {
    this.databaseProvider = databaseProvider;
    this.firebaseAuthProvider = firebaseAuthProvider;
  }

  @Override
  public StudiedChapterDataSourceImpl get() {
    // The database provider is asked first and the auth provider second, matching the
    // constructor's parameter order; each call yields a new data source.
    return newInstance(databaseProvider.get(), firebaseAuthProvider.get());
  }

  public static StudiedChapterDataSourceImpl_Factory create(
      Provider<FirebaseFirestore> databaseProvider,
      Provider<FirebaseAuth> firebaseAuthProvider) {
    return new StudiedChapterDataSourceImpl_Factory(databaseProvider, firebaseAuthProvider);
  }

  public static StudiedChapterDataSourceImpl newInstance(
      FirebaseFirestore database,
      FirebaseAuth auth) {
    return new StudiedChapterDataSourceImpl(database, auth);
  }
}
