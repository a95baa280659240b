/*
 * Makes UserGeneratedWordDataSourceImpl objects for injection from a FirebaseFirestore and a
 * FirebaseAuth, each taken from its own held provider. get pulls both and passes them to
 * newInstance; create builds the factory from the two providers. newInstance can also be called
 * directly with the two objects.
 */
package link.prirovex.mikanandroid.data.firestore.datasource;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import javax.inject.Provider;

public final class UserGeneratedWordDataSourceImpl_Factory
    implements Provider<UserGeneratedWordDataSourceImpl> {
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
    // The arguments are passed in the constructor's order, database then auth, and a fresh
    // instance is returned on each call.
    return newInstance(databaseProvider.get(), firebaseAuthProvider.get());
  }

  public static UserGeneratedWordDataSourceImpl_Factory create(
      Provider<FirebaseFirestore> databaseProvider,
      Provider<FirebaseAuth> firebaseAuthProvider) {
    return new UserGeneratedWordDataSourceImpl_Factory(databaseProvider, firebaseAuthProvider);
  }

  public static UserGeneratedWordDataSourceImpl newInstance(
      FirebaseFirestore database,
      FirebaseAuth auth) {
    return new UserGeneratedWordDataSourceImpl(database, auth);
  }
}
