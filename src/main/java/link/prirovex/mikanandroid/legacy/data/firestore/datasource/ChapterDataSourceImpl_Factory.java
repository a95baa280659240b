/*
 * Builds ChapterDataSourceImpl objects. The provider is stored once, and get() asks it for a
 * database on every call and passes that to newInstance(), so no instance is cached or reused
 * here.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource;

import javax.inject.Provider;

import com.google.firebase.firestore.FirebaseFirestore;

public final class ChapterDataSourceImpl_Factory implements Provider {
  private final Provider<FirebaseFirestore> databaseProvider;

  public ChapterDataSourceImpl_Factory(Provider<FirebaseFirestore> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ChapterDataSourceImpl get() {
    return newInstance(databaseProvider.get());
  }

  /**
   * Same effect as calling the constructor directly.
   */
  public static ChapterDataSourceImpl_Factory create(
      Provider<FirebaseFirestore> databaseProvider) {
    return new ChapterDataSourceImpl_Factory(databaseProvider);
  }

  public static ChapterDataSourceImpl newInstance(FirebaseFirestore database) {
    return new ChapterDataSourceImpl(database);
  }
}
