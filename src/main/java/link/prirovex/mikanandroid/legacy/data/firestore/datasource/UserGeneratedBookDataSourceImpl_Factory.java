package link.prirovex.mikanandroid.legacy.data.firestore.datasource;

import aj.a_2;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Builds a new UserGeneratedBookDataSourceImpl on each get call from a database and an auth
 * provider.
 */
public final class UserGeneratedBookDataSourceImpl_Factory
    implements a_2 {
  private final a_2<FirebaseFirestore> databaseProvider;

  private final a_2<FirebaseAuth> firebaseAuthProvider;

  public UserGeneratedBookDataSourceImpl_Factory(
      a_2<FirebaseFirestore> databaseProvider,
      a_2<FirebaseAuth> firebaseAuthProvider) {
    this.databaseProvider = databaseProvider;
    this.firebaseAuthProvider = firebaseAuthProvider;
  }

  @Override
  public UserGeneratedBookDataSourceImpl get() {
    // Argument order must match the constructor: database first, then auth; both providers are
    // asked on every call.
    return newInstance(databaseProvider.get(), firebaseAuthProvider.get());
  }

  public static UserGeneratedBookDataSourceImpl_Factory create(
      a_2<FirebaseFirestore> databaseProvider,
      a_2<FirebaseAuth> firebaseAuthProvider) {
    return new UserGeneratedBookDataSourceImpl_Factory(databaseProvider, firebaseAuthProvider);
  }

  public static UserGeneratedBookDataSourceImpl newInstance(FirebaseFirestore database,
      FirebaseAuth firebaseAuth) {
    return new UserGeneratedBookDataSourceImpl(database, firebaseAuth);
  }
}
