/*
 * Produces ChapterDataSourceImpl objects for injection. get asks the held provider for a
 * FirebaseFirestore and passes it to newInstance, and create wraps a provider in a new factory.
 */
package link.prirovex.mikanandroid.data.firestore.datasource;

import com.google.firebase.firestore.FirebaseFirestore;

import javax.inject.Provider;

public final class ChapterDataSourceImpl_Factory
    implements Provider<ChapterDataSourceImpl> {
  private final Provider<FirebaseFirestore> databaseProvider;

  public ChapterDataSourceImpl_Factory(Provider<FirebaseFirestore> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ChapterDataSourceImpl get() {
    // A fresh data source results from every call, and the database is fetched from its provider
    // each time.
    return newInstance(databaseProvider.get());
  }

  public static ChapterDataSourceImpl_Factory create(
      Provider<FirebaseFirestore> databaseProvider) {
    return new ChapterDataSourceImpl_Factory(databaseProvider);
  }

  public static ChapterDataSourceImpl newInstance(FirebaseFirestore database) {
    return new ChapterDataSourceImpl(database);
  }
}
