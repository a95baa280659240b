package link.prirovex.mikanandroid.legacy.data.firestore.datasource;

import aj.a_2;

import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Builds a new StudiedBookDataSourceImpl on every get call, with no caching done here.
 */
public final class StudiedBookDataSourceImpl_Factory
    implements a_2 {
  private final a_2<FirebaseFirestore> databaseProvider;

  public StudiedBookDataSourceImpl_Factory(a_2<FirebaseFirestore> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public StudiedBookDataSourceImpl get() {
    // The provider is asked for the database each time get runs.
    return newInstance(databaseProvider.get());
  }

  public static StudiedBookDataSourceImpl_Factory create(
      a_2<FirebaseFirestore> databaseProvider) {
    return new StudiedBookDataSourceImpl_Factory(databaseProvider);
  }

  public static StudiedBookDataSourceImpl newInstance(FirebaseFirestore database) {
    return new StudiedBookDataSourceImpl(database);
  }
}
