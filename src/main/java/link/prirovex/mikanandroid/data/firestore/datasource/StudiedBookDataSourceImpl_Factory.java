/*
 * Hands out StudiedBookDataSourceImpl objects for injection. get takes a FirebaseFirestore from
 * the held provider and passes it to newInstance, which callers may also use directly with a
 * database they already hold.
 */
package link.prirovex.mikanandroid.data.firestore.datasource;

import com.google.firebase.firestore.FirebaseFirestore;

import javax.inject.Provider;

public final class StudiedBookDataSourceImpl_Factory
    implements Provider<StudiedBookDataSourceImpl> {
  private final Provider<FirebaseFirestore> databaseProvider;

  public StudiedBookDataSourceImpl_Factory(Provider<FirebaseFirestore> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public StudiedBookDataSourceImpl get() {
    // Every call constructs another StudiedBookDataSourceImpl instead of returning a stored one.
    return newInstance(databaseProvider.get());
  }

  public static StudiedBookDataSourceImpl_Factory create(
      Provider<FirebaseFirestore> databaseProvider) {
    return new StudiedBookDataSourceImpl_Factory(databaseProvider);
  }

  public static StudiedBookDataSourceImpl newInstance(FirebaseFirestore database) {
    return new StudiedBookDataSourceImpl(database);
  }
}
