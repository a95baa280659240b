/*
 * Builds StudiedBookDataSourceImpl objects from a stored Firestore provider. Each get() fetches a
 * database and constructs a new data source through newInstance(), which callers may also use
 * directly with their own database.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource;

import javax.inject.Provider;

import com.google.firebase.firestore.FirebaseFirestore;

public final class StudiedBookDataSourceImpl_Factory
    implements Provider {
  private final Provider<FirebaseFirestore> databaseProvider;

  public StudiedBookDataSourceImpl_Factory(Provider<FirebaseFirestore> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  /**
   * Holds no state besides the provider, so calling it twice gives two separate objects.
   */
  @Override
  public StudiedBookDataSourceImpl get() {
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
