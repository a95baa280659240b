/*
 * Assembles UserGeneratedBookDataSourceImpl objects for injection from a FirebaseFirestore and a
 * FirebaseAuth, each supplied through a held provider. get resolves the two dependencies and
 * forwards them to newInstance, which builds the data source. create is a static way to get a
 * factory from the two providers.
 */
package link.prirovex.mikanandroid.data.firestore.datasource;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import javax.inject.Provider;

public final class UserGeneratedBookDataSourceImpl_Factory
    implements Provider<UserGeneratedBookDataSourceImpl> {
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
    // Database first, then auth, in the constructor's order; a new object is built each time and
    // none is kept.
    return newInstance(databaseProvider.get(), firebaseAuthProvider.get());
  }

  public static UserGeneratedBookDataSourceImpl_Factory create(
      Provider<FirebaseFirestore> databaseProvider,
      Provider<FirebaseAuth> firebaseAuthProvider) {
    return new UserGeneratedBookDataSourceImpl_Factory(databaseProvider, firebaseAuthProvider);
  }

  public static UserGeneratedBookDataSourceImpl newInstance(
      FirebaseFirestore database,
      FirebaseAuth auth) {
    return new UserGeneratedBookDataSourceImpl(database, auth);
  }
}
